/*
 * Hands Glide the app's own module: the options, component and manifest calls all go to one
 * GlideConfigModule made in the constructor. No module class is excluded, and the request manager
 * factory builds GlideRequestManager, so each RequestManager Glide creates through this factory is
 * of that type.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

import xyz.telvotec.services.config.GlideConfigModule;
import xyz.telvotec.services.config.GlideRequestManager;

/**
 * Written by hand where Glide's annotation processor would write it: Glide looks this class up by
 * name, so the app's GlideConfigModule and request types are used for every image load.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * One instance serves all three delegated calls, so any state it keeps is shared between them.
     */
    private final GlideConfigModule appGlideModule;

    public GeneratedAppGlideModuleImpl() {
        appGlideModule = new GlideConfigModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes no module from being applied.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
                // One new manager is built on each call, from the same glide, lifecycle and tree
                // node Glide passes in.
                return new GlideRequestManager(glide, lifecycle, treeNode);
            }
        };
    }
}

/*
 * Checks OwnerActivity. The owner's name shows at once from the Owner in the intent. A fetch then
 * fills the address, description, social links and a grid of the owner's services, and tapping a
 * service opens its detail page.
 */
package xyz.telvotec.services.Activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xyz.telvotec.services.R;
import xyz.telvotec.services.TestSupport;
import xyz.telvotec.services.models.Owner;
import xyz.telvotec.services.models.ServiceItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static xyz.telvotec.services.Activities.ServiceDetailActivityTest.text;
import static xyz.telvotec.services.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class OwnerActivityTest {

    /** Opens the page of an owner as a card of the home screen hands it over. */
    public static OwnerActivity open(String internalId, String name) {
        // Only id and name are set, so every other field on the page must come from the fetch.
        Owner given = new Owner();
        given.internalId = internalId;
        given.name = name;
        return Robolectric.buildActivity(OwnerActivity.class, new Intent().putExtra("OWNER_DATA", given)).setup().get();
    }

    @Test
    public void showsTheOwnerItsLinksAndItsServices() throws Exception {
        TestSupport.freshApp();
        TestSupport.activeConfig();
        // The name is checked before any wait, so it must come from the intent, not from the
        // fetch.
        final OwnerActivity owner = open("neg-02", "Estilo Suba");
        assertEquals("Estilo Suba", text(owner, R.id.owner_name));
        final RecyclerView grid = (RecyclerView) owner.findViewById(R.id.owner_productos);
        // The wait covers both the details and the grid, so neither check runs early.
        waitFor(() -> text(owner, R.id.owner_direccion).length() > 0 && grid.getAdapter().getItemCount() == 2);
        assertEquals("Avenida Suba # 104-30, Suba", text(owner, R.id.owner_direccion));
        assertEquals("Peluquería y barbería para toda la familia.", text(owner, R.id.owner_descripcion));
        // The two links are checked in opposite states for this owner.
        assertEquals(View.VISIBLE, owner.findViewById(R.id.preview_social_facebook).getVisibility());
        assertEquals(View.GONE, owner.findViewById(R.id.preview_social_telegram).getVisibility());

        // Measuring and laying out by hand makes the grid bind its first view holder.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Peluquería: corte y barba", ((android.widget.TextView) first.findViewById(R.id.viewpager_descripcion)).getText().toString());
        first.performClick();
        Intent detail = shadowOf(owner).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("srv-003", ((ServiceItem) detail.getSerializableExtra("SERVICE_ITEM")).internalId);
    }
}

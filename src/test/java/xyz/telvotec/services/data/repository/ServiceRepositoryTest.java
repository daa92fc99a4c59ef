/*
 * Sends one FilterItem through a series of changes and checks the ids the backend returns for each
 * search, in the order they come back. Each change adds or removes a field the request sends, so
 * the counts and orders show which fields reached the backend.
 */
package xyz.telvotec.services.data.repository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import xyz.telvotec.services.TestSupport;
import xyz.telvotec.services.models.FilterItem;
import xyz.telvotec.services.models.ServiceItem;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServiceRepositoryTest {

    private static List<String> search(FilterItem filter) {
        List<String> ids = new ArrayList<>();
        for (ServiceItem item : ServiceRepository.getInstance(RuntimeEnvironment.getApplication()).searchServices(filter)) {
            ids.add(item.internalId);
        }
        return ids;
    }

    @Test
    public void searchSendsOnlyTheFieldsThatAreSet() throws Exception {
        TestSupport.freshApp();
        TestSupport.activeConfig();
        FilterItem filter = new FilterItem();
        // No type (-1) and the default publish status: every service, the owner's card too.
        assertEquals(7, search(filter).size());
        // Type 0 is sent.
        filter.type = 0;
        assertEquals(6, search(filter).size());
        // Both bounds apply: of the six type-0 services only two fall between 40000 and 50000.
        filter.minValue = "40000";
        filter.maxValue = "50000";
        assertEquals("[srv-001, srv-005]", search(filter).toString());
        // The position goes with a set latitude; the answer is then nearest first.
        filter.latitude = 4.6281;
        filter.longitude = -74.0739;
        assertEquals("[srv-005, srv-001]", search(filter).toString());
        filter.ownerId = "neg-02";
        filter.minValue = null;
        // Latitude 0 reads as unset, so no position is sent. Dropping minValue leaves only the
        // upper bound of 50000.
        filter.latitude = 0;
        assertEquals("[srv-003, srv-004]", search(filter).toString());
        // A southern latitude is sent too.
        filter.latitude = -90;
        assertEquals("[srv-004, srv-003]", search(filter).toString());
        // No service has publish status 2, so the answer is empty.
        filter.publishStatus = 2;
        assertEquals(0, search(filter).size());
    }
}

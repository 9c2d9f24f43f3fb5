/*
 * Checks the filter groups loaded at start, home's filter row that shows them, and a remote config
 * request sent to a local socket that answers 404. The third test points the backend setting at
 * that socket and reads the request's Authorization header on a background task. It counts loaded
 * events through EventBus. A finally block restores the setting and unregisters the counter,
 * because the tests share the process and its static state.
 */
package com.draderia.autoeditor.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.filter.model.entity.FilterConfigLoadedEvent;
import com.draderia.autoeditor.filter.model.entity.FilterGroupBean;
import com.draderia.autoeditor.network.ApiConfig;
import com.elrovan.core.app.ViewFilters;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** The filter groups the program ships, as the start loads them, and the server's filters: a signed request that fails. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FilterDataTest {

    @Test
    public void startLoadsTheShippedFreeAndPaidGroupsIntoHomesFilterRow() throws Exception {
        Activity home = AppRunner.start("ge");

        List<String> ids = new ArrayList<>();
        for (FilterGroupBean group : com.draderia.autoeditor.filtermanager.FilterManager.getVisibleGroups()) {
            ids.add(group.groupId);
        }
        // "None" first and "More" last around the shipped groups.
        assertEquals(List.of("0", "1001", "1002", "-1"), ids);

        // The free filter's preview and config paths both sit under its group folder 1001. Filter
        // 10021's group must need a purchase.
        FilterBean free = com.draderia.autoeditor.filtermanager.FilterManager.findFilterById("10011");
        assertTrue(free.getFilterGroupBean().isFree());
        assertEquals("filter/1001/filter_thumb/10011.jpg", free.getPreviewRes());
        // The filter's configuration.plist names its filter folder.
        assertEquals("filter/1001/10011/filter/filterConfig.plist", free.getFilterConfigPath());
        assertTrue(com.draderia.autoeditor.filtermanager.FilterManager.findFilterById("10021")
                .getFilterGroupBean().isNeedPurchase());

        // Home's filter row shows the shipped groups.
        RecyclerView row = home.findViewById(R.id.at0).findViewById(R.id.aad);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            names.add(((TextView) row.getChildAt(i).findViewById(R.id.aof)).getText().toString());
        }
        // containsAll allows for the row holding more items than the two shipped groups. The
        // list's text is the failure message.
        assertTrue(names.toString(), names.containsAll(List.of("Basic", "Pro")));
    }

    @Test
    public void groupsSetAfterHomeIsShownReplaceTheRowsItems() throws Exception {
        Activity home = AppRunner.start("ge");
        ViewFilters filters = home.findViewById(R.id.at0);
        // Index 1 is the first shipped group, 1001, in the order checked above. After waiting for
        // layout, the row must hold just that one item.
        filters.setFilterGroups(List.of(com.draderia.autoeditor.filtermanager.FilterManager.getVisibleGroups().get(1)), false);
        AppRunner.run(home, "wait:100");
        assertEquals(1, ((RecyclerView) filters.findViewById(R.id.aad)).getChildCount());
    }

    @Test
    public void theServersFiltersRequestGoesOutSignedFailsAndTheShippedGroupsStay() throws Exception {
        Activity home = AppRunner.start("ge");
        // Where a fetched config is kept (fixed when the class loads; tests share the process).
        File kept = new File((String) ReflectionHelpers.getStaticField(FilterManager.class, "configV2Path"));
        kept.delete();
        LoadedEvents events = new LoadedEvents();
        EventBus.getDefault().register(events);
        String baseUrl = ApiConfig.baseUrl;
        // Port 0 takes any free port, and a backlog of one is enough for the single request.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The backend setting points at this machine, whose server answers 404.
            ApiConfig.baseUrl = "http://localhost:" + server.getLocalPort();
            CompletableFuture<String> authorization = CompletableFuture.supplyAsync(() -> readAuthorization(server));
            FilterManager.instance.resetFlags();
            assertTrue(FilterManager.instance.requestRemoteConfig());
            // Waits for the server to have answered and for a loaded event to arrive, so the event
            // counted follows the failed request.
            ToolSteps.until(home, () -> authorization.isDone() && events.count > 0);
            assertNotNull("no request with an Authorization header reached the server", authorization.getNow(null));
        } finally {
            ApiConfig.baseUrl = baseUrl;
            EventBus.getDefault().unregister(events);
        }
        // The 404 leaves exactly one event, no kept config and the same four groups, and filter
        // 10022 can still be found.
        assertEquals(1, events.count);
        assertFalse(kept.exists());
        assertEquals(4, com.draderia.autoeditor.filtermanager.FilterManager.getVisibleGroups().size());
        assertNotNull(com.draderia.autoeditor.filtermanager.FilterManager.findFilterById("10022"));
    }

    /** Accepts one request, answers 404 and gives its Authorization header. */
    private static String readAuthorization(ServerSocket server) {
        try (Socket socket = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String header = null;
            // Header lines end at the first empty line. The name is matched without regard to case
            // over its 14 characters, so "authorization: abc" yields "abc". A later matching line
            // replaces an earlier one.
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.regionMatches(true, 0, "Authorization:", 0, 14)) header = line.substring(14).trim();
            }
            OutputStream out = socket.getOutputStream();
            // An empty body with Connection: close, so the client reads no body and does not keep
            // the connection.
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return header;
        } catch (Exception e) {
            // Any failure, such as accept ending when the server socket closes, gives null, which
            // the assertion in the test then reports.
            return null;
        }
    }

    public static class LoadedEvents {
        /**
         * Volatile because the event may be posted on a thread other than the test's, and the test
         * polls this field.
         */
        volatile int count;

        @Subscribe
        public void onEvent(FilterConfigLoadedEvent event) {
            count++;
        }
    }
}

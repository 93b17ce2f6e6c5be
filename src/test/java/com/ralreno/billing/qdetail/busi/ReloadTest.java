/*
 * Runs the server in this JVM on the example and checks that recorded changes reach its caches:
 * one test goes through ZooKeeper, the mdb change script and CacheListener, and the other calls
 * ControlBillMapCache.update directly. Both tests share the server and the cache singletons.
 */
package com.ralreno.billing.qdetail.busi;

import static com.ralreno.billing.qdetail.QdetailTestSupport.EXAMPLE_LINES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ralreno.billing.qdetail.QdetailTestSupport;
import com.ralreno.billing.qdetail.busi.config.ControlBillMapCache;
import com.ralreno.billing.qdetail.busi.config.DetailParserMapCache;
import com.ralreno.billing.qdetail.busi.config.reload.CacheListener;
import com.ralreno.billing.qdetail.busi.domain.KeyControlRecord;
import com.ralreno.billing.qdetail.client.startup.DetailClientStartup;
import com.ralreno.billing.qdetail.server.startup.DetailServerStartup;
import com.ralreno.billing.qdetail.tools.EtcRegistryZKArgs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Changes recorded in the change log reach the caches of a running server. */
public class ReloadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        QdetailTestSupport.startWithExample();
        DetailServerStartup.main(new String[0]);
    }

    /**
     * Runs the text client and reads the file it writes under target, which is named after the
     * number.
     */
    private static List<String> query() throws Exception {
        DetailClientStartup.main(new String[] {"13800138000", "CALL", "UTF-8", "20160101000000", "20160229235959"});
        return QdetailTestSupport.readLines("target/13800138000.TXT");
    }

    @Test
    public void mapKeyAndEtcChangesReachTheServer() throws Exception {
        // A listener of its own, with the two cache singletons registered, so notifyObservers
        // below reaches them.
        CacheListener listener = new CacheListener();
        listener.registerObserver(DetailParserMapCache.getInstance());
        listener.registerObserver(ControlBillMapCache.getInstance());
        assertEquals(EXAMPLE_LINES, query());

        // the change log's times have whole seconds: the changes come after the listener's start
        Thread.sleep(1100);
        String cfg = new String(Files.readAllBytes(new File("example/etc/query_CALL.cfg").toPath()), StandardCharsets.UTF_8);
        // A copy of the CALL config with D1 changed to D2, registered from a temporary folder so
        // the example folder stays as it is.
        Files.write(new File(folder.getRoot(), "query_CALL.cfg").toPath(),
                cfg.replace("display_format:D1|", "display_format:D2|").getBytes(StandardCharsets.UTF_8));
        EtcRegistryZKArgs.main(new String[] {folder.getRoot().getPath()});
        QdetailTestSupport.runSql("example/change.sql");
        // The change log goes to the caches only now, after ZooKeeper and the mdb both hold the
        // new data.
        listener.notifyObservers();

        List<String> lines = query();
        assertEquals(EXAMPLE_LINES.size(), lines.size());
        // D2 writes the first line's time as 2016年01月05日09时30分00秒; the changed second column comes
        // from the example's change script.
        assertEquals("2016年01月05日09时30分00秒^主叫(本地)^139****5678^65^1.50^杭州^0^", lines.get(0));
    }

    @Test
    public void aKeyChangeForASysTypeWithoutVersionsLeavesTheNextChangeApplied() {
        ControlBillMapCache cache = ControlBillMapCache.getInstance();
        List<KeyControlRecord> sms = cache.getKeyControlList("sm");
        // xx has no key control versions; the sm entry after it must still be applied.
        cache.update(Arrays.asList(QdetailTestSupport.change("KEY", "xx"), QdetailTestSupport.change("KEY", "sm")));
        assertTrue(cache.getKeyControlList("xx").isEmpty());
        // A new list object of the same size shows that sm was reloaded rather than left in place.
        assertNotSame(sms, cache.getKeyControlList("sm"));
        assertEquals(sms.size(), cache.getKeyControlList("sm").size());
    }
}

/*
 * Starts a protobuf server in a child JVM and waits for its ZooKeeper node before any test runs;
 * the protobuf client then queries from this JVM and writes its file under target. Both tests have
 * 60-second timeouts, so a reply stream that never ends fails instead of hanging.
 */
package com.ralreno.billing.qdetail.client;

import static com.ralreno.billing.qdetail.QdetailTestSupport.EXAMPLE_LINES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralreno.billing.effectty.zookeeper.ZKClient;
import com.ralreno.billing.effectty.zookeeper.ZKFactory;
import com.ralreno.billing.qdetail.QdetailTestSupport;
import com.ralreno.billing.qdetail.client.startup.DetailProtobufClientStartup;
import com.ralreno.billing.qdetail.server.ServerProperties;
import com.ralreno.billing.qdetail.server.startup.DetailServerStartup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The protobuf query, against a server started with the protobuf settings folder first on its class path. */
public class ProtobufQueryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        QdetailTestSupport.startWithExample();
        QdetailTestSupport.startJava("protobuf", DetailServerStartup.class);
        final ZKClient zkClient = ZKFactory.getZKClient(ServerProperties.getConfigByMap("registryAddress"));
        // The child is ready once its node appears under /qdetail/c1/SERVERS.
        QdetailTestSupport.await("the protobuf server", () -> zkClient.exists("/qdetail/c1/SERVERS/127.0.0.1:19091"));
        zkClient.close();
    }

    @AfterClass
    public static void stopServer() {
        QdetailTestSupport.stopChildren();
    }

    @Test(timeout = 60000)
    public void packagesComeBackInOrderAndAQueryWithNoRecordsEnds() throws Exception {
        // nine lines in packages of DETAIL_MAX_PERPKG=3
        DetailProtobufClientStartup.main(new String[] {"13800138000", "CALL", "20160101000000", "20160229235959"});
        assertEquals(EXAMPLE_LINES, QdetailTestSupport.readLines("target/13800138000.TXT"));

        DetailProtobufClientStartup.main(new String[] {"13900139000", "CALL", "20160101000000", "20160229235959"});
        // Unlike the text client, which writes one empty line, no records give an empty file here.
        assertTrue(QdetailTestSupport.readLines("target/13900139000.TXT").isEmpty());
    }

    @Test(timeout = 60000)
    public void aNumberWhoseNodeDoesNotAnswerIsServedByTheNextNode() throws Exception {
        // The silent node receives 13800138000 first, so the lines can only come from the next
        // node.
        ZKClient zkClient = QdetailTestSupport.registerSilentNode();
        try {
            DetailProtobufClientStartup.main(new String[] {"13800138000", "CALL", "20160101000000", "20160229235959"});
            assertEquals(EXAMPLE_LINES, QdetailTestSupport.readLines("target/13800138000.TXT"));
        } finally {
            // Closing the client removes the silent node, so later tests see only the server.
            zkClient.close();
        }
    }
}

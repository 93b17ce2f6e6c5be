/*
 * Runs two servers of one cluster, one in this JVM and one in a child JVM with the second settings
 * folder, and checks how the client assigns numbers to them. The serving node is found by
 * comparing the client's per-node counts before and after each query, which relies on no other
 * query running in the meantime.
 */
package com.ralreno.billing.qdetail.client;

import static com.ralreno.billing.qdetail.QdetailTestSupport.EXAMPLE_LINES;
import static org.junit.Assert.assertEquals;

import com.ralreno.billing.effectty.cluster.Node;
import com.ralreno.billing.qdetail.QdetailTestSupport;
import com.ralreno.billing.qdetail.client.startup.DetailClientStartup;
import com.ralreno.billing.qdetail.server.startup.DetailServerStartup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Two servers of one cluster: the second, in a child JVM, started with the second settings folder. */
public class ClusterTest {

    private static final String[] NUMBERS = {"13800138000", "13700137000", "13800138001", "13700137001"};

    @BeforeClass
    public static void startServers() throws Exception {
        QdetailTestSupport.startWithExample();
        DetailServerStartup.main(new String[0]);
        QdetailTestSupport.startJava("second", DetailServerStartup.class);
    }

    private static Node query(String phoneNo) throws Exception {
        // A copy taken before the query, so the comparison below sees the old counts even if the
        // client's map is a live one.
        Map<Node, Long> before = new HashMap<Node, Long>(DetailClient.getInstance().getCountNode());
        DetailClientStartup.main(new String[] {phoneNo, "CALL", "UTF-8", "20160101000000", "20160229235959"});
        Node served = null;
        for (Map.Entry<Node, Long> count : DetailClient.getInstance().getCountNode().entrySet()) {
            if (!count.getValue().equals(before.get(count.getKey()))) {
                // More than one changed count fails the test; none leaves the result null.
                assertEquals(null, served);
                served = count.getKey();
            }
        }
        return served;
    }

    @Test
    public void eachNumberKeepsItsNodeAndAStoppedServerHandsOver() throws Exception {
        final DetailClient client = DetailClient.getInstance();
        // Waits until the client lists both servers before any query is counted.
        QdetailTestSupport.await("two nodes", () -> client.getCountNode().size() == 2);
        Node first = new Node("127.0.0.1", 19090);
        Node second = new Node("127.0.0.1", 19092);

        Map<String, Node> picked = new HashMap<String, Node>();
        for (String number : NUMBERS) {
            picked.put(number, query(number));
            // Asking again must reach the same node.
            assertEquals(picked.get(number), query(number));
        }
        // The four numbers must spread over both nodes, 19090 and 19092.
        assertEquals(new HashSet<Node>(Arrays.asList(first, second)), new HashSet<Node>(picked.values()));

        QdetailTestSupport.stopChildren();
        // Once the child is stopped, waits until 13800138001 maps to the first node; after that,
        // every number must go there.
        QdetailTestSupport.await("the second node gone", () -> client.getServerNode("13800138001").equals(first));
        for (String number : NUMBERS) {
            assertEquals(first, query(number));
        }
        // Only 13800138000's queries write this file, so it holds the first node's answer after
        // the handover.
        assertEquals(EXAMPLE_LINES, QdetailTestSupport.readLines("target/13800138000.TXT"));
    }
}

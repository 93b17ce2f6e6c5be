package com.ralreno.billing.qdetail;

import com.ralreno.billing.effectty.cluster.Node;
import com.ralreno.billing.effectty.zookeeper.ZKClient;
import com.ralreno.billing.effectty.zookeeper.ZKFactory;
import com.ralreno.billing.qdetail.busi.domain.CacheAltCfg;
import com.ralreno.billing.qdetail.client.DetailClient;
import com.ralreno.billing.qdetail.server.ServerProperties;
import com.ralreno.billing.qdetail.tools.DecoderRegistryZKArgs;
import com.ralreno.billing.qdetail.tools.EtcRegistryZKArgs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.h2.tools.RunScript;

/**
 * What the README's commands do, for the tests: an in-process ZooKeeper at the registry address of
 * the test settings, the mdb and the example loaded, and programs started as child JVMs with a
 * settings folder first on the class path.
 */
public class QdetailTestSupport {

    private static final List<Process> CHILDREN = new ArrayList<Process>();

    static {
        // Stops any child a test left running when this JVM exits, so none outlives the run.
        Runtime.getRuntime().addShutdownHook(new Thread(QdetailTestSupport::stopChildren));
    }

    public static void startZooKeeper() throws Exception {
        String address = ServerProperties.getConfigByMap("registryAddress");
        // Takes the text after the last colon as the port; "host:2181" gives 2181, and the host
        // part is not used.
        int port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
        // A fresh folder each run serves both snapshots and log, so no state from an earlier run
        // is loaded.
        File dir = Files.createTempDirectory("zk").toFile();
        // At most 100 client connections. The tick of 2000 ms bounds sessions to between 4 s and
        // 40 s.
        ServerCnxnFactory factory = ServerCnxnFactory.createFactory(port, 100);
        factory.startup(new ZooKeeperServer(dir, dir, 2000));
    }

    public static void runSql(String script) throws Exception {
        RunScript.execute(ServerProperties.getConfigByMap("mdb.url"), ServerProperties.getConfigByMap("mdb.username"),
                ServerProperties.getConfigByMap("mdb.password"), script, StandardCharsets.UTF_8, false);
    }

    /** ZooKeeper, the mdb, and the example's ETC config and decoder, as the README loads them. */
    public static void startWithExample() throws Exception {
        startZooKeeper();
        // The schema runs before the example's rows, which go into its tables.
        runSql("src/main/resources/qdetail-schema.sql");
        runSql("example/mdb.sql");
        // These write to the registry, so ZooKeeper must be started first.
        EtcRegistryZKArgs.main(new String[] {"example/etc"});
        DecoderRegistryZKArgs.main(new String[] {"example/groovy"});
    }

    /** A program in a child JVM, with settingsFolder (under target/test-classes, or null) first on its class path. */
    public static Process startJava(String settingsFolder, Class<?> mainClass, String... args) throws IOException {
        String classPath = System.getProperty("java.class.path");
        if (settingsFolder != null) {
            // Put first so its properties files are found before the same-named ones later on, as
            // loadProperties takes the first.
            classPath = new File("target/test-classes/" + settingsFolder).getAbsolutePath() + File.pathSeparator + classPath;
        }
        List<String> command = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-cp", classPath, mainClass.getName()));
        command.addAll(Arrays.asList(args));
        // One log per program and folder, overwritten by a later start with the same pair; a null
        // folder gives "-null.log".
        File log = new File("target/" + mainClass.getSimpleName() + "-" + settingsFolder + ".log");
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        CHILDREN.add(process);
        return process;
    }

    public static void stopChildren() {
        // All children are signalled before any wait, so they stop together rather than one after
        // another.
        for (Process process : CHILDREN) {
            process.destroy();
        }
        for (Process process : CHILDREN) {
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and goes on to the next child; the list is still
                // cleared.
                Thread.currentThread().interrupt();
            }
        }
        CHILDREN.clear();
    }

    /** Waits up to 30 s for the condition. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // The condition runs at least once and then every 100 ms. An exception from it ends the
        // wait at once.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(100);
        }
    }

    /**
     * Registers the node 127.0.0.1:1, where nothing listens, until the returned client closes: it
     * sorts before the server's node, where the hash puts 13800138000.
     */
    public static ZKClient registerSilentNode() throws Exception {
        ZKClient zkClient = ZKFactory.getZKClient(ServerProperties.getConfigByMap("registryAddress"));
        zkClient.create("/qdetail/c1/SERVERS/127.0.0.1:1", true, false);
        final Node silent = new Node("127.0.0.1", 1);
        // The client has seen the node only once the number is routed to it.
        await("the silent node", () -> DetailClient.getInstance().getServerNode("13800138000").equals(silent));
        return zkClient;
    }

    /** A row of the change log, as CacheListener hands it to the caches. */
    public static CacheAltCfg change(String module, String value) {
        CacheAltCfg change = new CacheAltCfg();
        change.setModule(module);
        change.setValue(value);
        return change;
    }

    /**
     * Throws if the program did not write the file.
     */
    public static List<String> readLines(String file) throws IOException {
        return Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8);
    }

    /** The lines the example gives 13800138000 for CALL from 20160101000000 to 20160229235959. */
    public static final List<String> EXAMPLE_LINES = Arrays.asList(
            "2016/01/05 09:30:00^主叫^139****5678^65^1.50^杭州^0^",
            "2016/01/08 12:00:00^短信发^139****5678^1^0.10^杭州^0^",
            "2016/01/12 20:15:00^被叫^135****5432^120^0.00^北京^0^",
            "2016/01/20 08:00:00^主叫^021****6666^2400^40.00^杭州^A1^",
            "2016/02/03 10:00:00^主叫^137****1111^30^0.50^上海^0^",
            "2016/02/10 09:00:00^短信收^137****1111^1^0.00^上海^0^",
            "2016/02/18 15:00:00^被叫^139****5678^45^0.00^杭州^0^",
            "2016/02/22 18:30:00^短信发^135****5432^1^0.10^北京^0^",
            "2016/02/25 11:00:00^主叫^010****7777^300^6.00^北京^0^");
}

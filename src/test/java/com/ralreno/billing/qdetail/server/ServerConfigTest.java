/*
 * Tests ServerConfig.load against a server.properties written by each test, reached through the
 * iBATIS Resources default class loader. The load helper points that loader at a fresh temporary
 * folder before each call. The first test reads a complete file back. The second test drops each
 * required key in turn, then supplies a listen port that is not a number, and expects the same
 * "can not be null" message every time.
 */
package com.ralreno.billing.qdetail.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibatis.common.resources.Resources;
import com.ralreno.billing.effectty.cluster.Config;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ServerConfig.load on a server.properties of the test's own, alone on the class path it reads. */
public class ServerConfigTest {

    private static final String SETTINGS = "registryAddress=127.0.0.1:2181\nserverName=qdetail\nclusterName=c1\n"
            + "listenPort=9090\nconfigs.host=127.0.0.1\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void restoreClassLoader() {
        // Clearing the loader after each test keeps later tests from resolving resources through
        // this test's temporary folder, which the rule deletes.
        Resources.setDefaultClassLoader(null);
    }

    private Config load(String settings) throws Exception {
        File dir = folder.newFolder();
        Files.write(new File(dir, "server.properties").toPath(), settings.getBytes(StandardCharsets.UTF_8));
        // With a null parent, only the bootstrap loader sits above this one, so server.properties
        // resolves from dir alone and not from the project's own class path.
        Resources.setDefaultClassLoader(new URLClassLoader(new URL[] {dir.toURI().toURL()}, null));
        return ServerConfig.load();
    }

    @Test
    public void loadsTheSettingsAndPassesConfigsOnWithoutThePrefix() throws Exception {
        Config config = load(SETTINGS);
        assertEquals(9090, config.getListenPort());
        assertEquals("c1", config.getClusterName());
        // The file's configs.host line arrives as parameter "host", with the "configs." prefix
        // stripped.
        assertEquals("127.0.0.1", config.getParameters().get("host"));
    }

    @Test
    public void refusesEachMissingSettingAndAListenPortThatIsNoNumber() throws Exception {
        for (String key : new String[] {"registryAddress", "serverName", "clusterName", "listenPort"}) {
            try {
                // The pattern removes the whole line of the key together with its newline, for
                // example "clusterName=c1\n", so the file simply lacks that key.
                load(SETTINGS.replaceAll(key + "=[^\n]*\n", ""));
                // fail throws an AssertionError, which is not an Exception, so the catch below
                // lets it through and the test fails naming the key that loaded.
                fail(key);
            } catch (Exception e) {
                assertEquals(key + " can not be null.", e.getMessage());
            }
        }
        try {
            // A port of "90a" must be refused with the same message as a missing port, which the
            // assertion below pins.
            load(SETTINGS.replace("listenPort=9090", "listenPort=90a"));
            fail();
        } catch (Exception e) {
            assertEquals("listenPort can not be null.", e.getMessage());
        }
    }
}

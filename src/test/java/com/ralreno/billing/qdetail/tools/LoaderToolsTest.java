/*
 * Tests the tools that push query and decoder configuration into ZooKeeper and read it back.
 * EtcRegistryZKArgs loads example/etc, and the test reads the CALL query back through
 * DetailParserMapCache. DecoderRegistryZKArgs stores Groovy decoder sources, once in-process and
 * once from a child JVM. EtcConfigBuilder parses a single .cfg file on its own. ZKRegistryEtcSX
 * writes the "sx" layout under /QDETAIL/sx/ETC_CONF. A ZooKeeper and the schema SQL are set up
 * once for the class through QdetailTestSupport, and one shared ZKClient reads nodes back. Nothing
 * in this class clears nodes between tests.
 */
package com.ralreno.billing.qdetail.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralreno.billing.effectty.zookeeper.ZKClient;
import com.ralreno.billing.effectty.zookeeper.ZKFactory;
import com.ralreno.billing.qdetail.QdetailTestSupport;
import com.ralreno.billing.qdetail.busi.config.BusiParserConfig;
import com.ralreno.billing.qdetail.busi.config.DetailParserMapCache;
import com.ralreno.billing.qdetail.busi.config.SubSystemParserConfig;
import com.ralreno.billing.qdetail.server.ServerProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoaderToolsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ZKClient zkClient;

    @BeforeClass
    public static void startZooKeeper() throws Exception {
        QdetailTestSupport.startZooKeeper();
        QdetailTestSupport.runSql("src/main/resources/qdetail-schema.sql");
        // The client connects only after startZooKeeper, so the registry address is already live.
        zkClient = ZKFactory.getZKClient(ServerProperties.getConfigByMap("registryAddress"));
    }

    @Test
    public void etcConfigLandsAsTheNodesDetailParserMapCacheReads() throws Exception {
        EtcRegistryZKArgs.main(new String[] {"example/etc"});

        BusiParserConfig config = DetailParserMapCache.getInstance().getBusiParserConfig("CALL");
        assertEquals(0, config.getSubSystemOrders().get(0).getArrayNo());
        assertEquals(Arrays.asList("D1", "C", "C", "C", "F2", "C", "C"), config.getSubSystemDisp().getDispList());
        assertEquals("ALL", config.getSubSystemGroup().getDispType());
        assertEquals(Arrays.asList(6), config.getSubSystemGroup().getGroupNoList());
        assertEquals("[FieldGroupOperation{FieldNo=3, operation=SUM}, FieldGroupOperation{FieldNo=4, operation=SUM}]",
                config.getSubSystemGroup().getGroupOperationList().toString());
        SubSystemParserConfig voice = config.getSubSystemParserConfigs().get(0);
        SubSystemParserConfig sms = config.getSubSystemParserConfigs().get(1);
        assertEquals("vc", voice.getSubSystemType());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), voice.getSubSystemFieldSelectList());
        // These are the tokens in the postfix order that PolishNotation.trans gives for $2==#0:
        // operands first, then the operator.
        assertEquals(Arrays.asList("$2", "#0", "=="), voice.getSubSystemFilters());
        assertEquals("PhoneMask.mask&3,4", voice.getSubSystemGroovySelect().get(3));
        assertEquals("sm", sms.getSubSystemType());
        assertEquals(Arrays.asList(2, 3, 1, 6, 4, 5, 7), sms.getSubSystemFieldSelectList());
        // isEmpty would throw on null, so the test also pins that a subsystem without filters
        // carries an empty list.
        assertTrue(sms.getSubSystemFilters().isEmpty());
    }

    @Test
    public void decoderLandsUnderDecoderGroovyAndLoadingAgainUpdatesIt() throws Exception {
        // The node is named by the file name without .groovy, so Hello.groovy lands at
        // /qdetail/c1/DECODER_GROOVY/Hello.
        File decoder = new File(folder.getRoot(), "Hello.groovy");
        Files.write(decoder.toPath(), "class Hello { String hi() { 'one' } }".getBytes(StandardCharsets.UTF_8));
        DecoderRegistryZKArgs.main(new String[] {folder.getRoot().getPath()});
        assertEquals("class Hello { String hi() { 'one' } }", zkClient.getData("/qdetail/c1/DECODER_GROOVY/Hello"));

        Files.write(decoder.toPath(), "class Hello { String hi() { 'two' } }".getBytes(StandardCharsets.UTF_8));
        // The second load runs the tool in a child JVM against the node the first load created, so
        // the tool must replace existing data and not only create nodes. An exit code of 0 is
        // required before the data is read back.
        Process again = QdetailTestSupport.startJava(null, DecoderRegistryZKArgs.class, folder.getRoot().getPath());
        assertEquals(0, again.waitFor());
        assertEquals("class Hello { String hi() { 'two' } }", zkClient.getData("/qdetail/c1/DECODER_GROOVY/Hello"));
    }

    @Test
    public void aValueKeepsTheColonsAfterItsKey() throws Exception {
        // Both the time format (hh:mm) and the table separator sit after the first colon of
        // head_info, so the builder must split each line only at its first colon. The where_info
        // line between begin and end becomes the first system entry's row info.
        Files.write(new File(folder.getRoot(), "query_T.cfg").toPath(),
                "head_info:时间(hh:mm)|类型\nbegin:1\nwhere_info:$1>=#0\nend\n".getBytes());
        EtcConfigBuilder builder = new EtcConfigBuilder();
        builder.setFilePath(folder.getRoot().getPath());
        builder.setFileName("query_T.cfg");
        builder.build();
        assertEquals("时间(hh:mm)|类型", builder.getConfiguration().getHeadInfo());
        assertEquals("$1>=#0", builder.getConfiguration().getSystemList().get(0).getRowInfo());
    }

    @Test
    public void sxWriterDerivesGroupColumnsAndMergeFromTheDisplayFormat() throws Exception {
        EtcConfigBuilder builder = new EtcConfigBuilder();
        builder.setFilePath("example/etc");
        builder.setFileName("query_CALL.cfg");
        builder.build();
        // Nodes land under /QDETAIL/sx/ETC_CONF/CALL, an upper-case root unlike the /qdetail/c1
        // paths of the decoder test.
        new ZKRegistryEtcSX(ServerProperties.getConfigByMap("registryAddress")).register(builder.getConfiguration(), "sx");

        String etc = "/QDETAIL/sx/ETC_CONF/CALL";
        assertEquals("D1|C|C|C|F2|C|C", zkClient.getData(etc + "/disp_info"));
        assertEquals("ALL", zkClient.getData(etc + "/group_by_info/disp_type"));
        // Counting the display list from 0, index 4 is the F2 column. It is the one summed
        // (SUM(4)) and is absent from group_col, which also leaves out index 0, the D1 column.
        assertEquals("1|2|3|5|6", zkClient.getData(etc + "/group_by_info/group_col"));
        assertEquals("SUM(4)", zkClient.getData(etc + "/group_by_info/merge_info"));
        assertEquals("6^CALL", zkClient.getData(etc + "/group_by_info/group_cond"));
        // Subsystem nodes are numbered from 1 here, while getSubSystemParserConfigs above indexes
        // from 0.
        assertEquals("vc01", zkClient.getData(etc + "/1/record_type"));
        // This is the same field order the first test expects for the sm subsystem.
        assertEquals("2|3|1|6|4|5|7", zkClient.getData(etc + "/2/select_info"));
    }
}

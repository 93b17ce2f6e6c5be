/*
 * Loads Groovy decoder scripts from the ZooKeeper children under
 * /serverName/clusterName/DECODER_GROOVY and compiles each one into a class, cached by child name.
 * A named method is then run on a fresh instance to turn parsed detail fields into a string.
 * Loading happens only when GROOVY_DECODER_FLAG equals true, ignoring case. A child listener keeps
 * the cache keys matching the node's children, and a per-child data listener recompiles a script
 * when its node changes and drops it when the node is deleted.
 */
package com.ralreno.billing.qdetail.busi.decode;

import com.ralreno.billing.effectty.exception.ZKNodeException;
import com.ralreno.billing.effectty.zookeeper.ZKClient;
import com.ralreno.billing.effectty.zookeeper.ZKFactory;
import com.ralreno.billing.qdetail.server.QDetailProperties;
import com.ralreno.billing.qdetail.server.ServerProperties;

import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.I0Itec.zkclient.IZkChildListener;
import org.I0Itec.zkclient.IZkDataListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Groovy解析类
 */
public class DetailDecoder<T extends List<String>> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DetailDecoder.class);

    private ConcurrentHashMap<String, Class<?>> cachedDecoderMap = new ConcurrentHashMap<>();

    /**
     * The shared instance is built when the class loads, so reading ZooKeeper and registering
     * listeners happen at that point.
     */
    private static DetailDecoder detailDecoder = new DetailDecoder();

    private final ZKClient zkClient = ZKFactory.getZKClient(ServerProperties.getConfigByMap("registryAddress"));

    private StringBuilder path = new StringBuilder();

    public DetailDecoder() {
        path.append("/").append(ServerProperties.getConfigByMap("serverName"))
                .append("/").append(ServerProperties.getConfigByMap("clusterName")).append("/DECODER_GROOVY");
        if (QDetailProperties.getConfigByMap("GROOVY_DECODER_FLAG").equalsIgnoreCase("true")) {
            init();
        }
    }

    private void init() {
        try {
            if (!zkClient.exists(path.toString())) {
                LOGGER.error("DECODER_GROOVY 节点未创建,path=[" + path.toString() + "]");
                throw new Exception("[" + path.toString() + "] 节点未创建，需手工创建!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<String> keys = zkClient.getChildren(path.toString());
        if (!keys.isEmpty()) {
            for (String key : keys) {
                // putIfAbsent keeps any entry a listener stored first, but getDecodeClazz still
                // runs, and waits for readable data, for every child.
                cachedDecoderMap.putIfAbsent(key, getDecodeClazz(key));
            }
        }
        // The listener is registered after the first load: children present now are picked up by
        // the loop above, and later changes by the listener.
        zkClient.addTargetChildListener(path.toString(), new ZkChildChangeListener());

    }

    public static DetailDecoder getInstance() {
        return detailDecoder;
    }


    @SuppressWarnings({"restriction", "unchecked"})
    private Class<?> getDecodeClazz(String key) {

        StringBuilder dataPath = new StringBuilder();
        dataPath.append(path).append("/").append(key);
        String groovyStr = null;
        // 节点内容为空时每秒重试，直到取得Groovy脚本
        while (true) {
            try {
                groovyStr = (String) zkClient.getData(dataPath.toString());
                LOGGER.debug("groovyStr:" + groovyStr);
            } catch (ZKNodeException e) {
                LOGGER.debug("dataPath:" + dataPath.toString() + "无节点内容！");
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
                continue;
            }
			// Each script gets a new GroovyClassLoader parented to this class's loader, so scripts
			// can use the application's classes.
			GroovyClassLoader loader = new GroovyClassLoader(DetailDecoder.class.getClassLoader());
			@SuppressWarnings("rawtypes")
			Class clazz = loader.parseClass(groovyStr);
			zkClient.addTargetDataListener(dataPath.toString(), new ZkDataChangeListener(key));
			return clazz;
        }
    }

    private GroovyObject getDecoder(String fieldKey) {

        if (cachedDecoderMap == null) {
            init();
        }
        Class<?> clazz = cachedDecoderMap.get(fieldKey);
        GroovyObject detailFieldsDecoder = null;

        try {
            // A new instance is made for each call, so fields a script sets do not carry over
            // between decodes. The script class needs an accessible no-argument constructor.
            detailFieldsDecoder = (GroovyObject) clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("decoder " + fieldKey + " cannot be created", e);
        }
        return detailFieldsDecoder;
    }

    /**
     * 明细字段转换入口
     *
     * @param fieldKey detailParserConfig.xml中的字段KEY
     * @param method   Groovy实现方法，Groovy一个实现类可以有多个方法，现规范为与fieldKey同名
     * @param valueList 明细解析后的字段列表
     * @return 转换后的字符串
     */

    public String fieldsDecode(String fieldKey, String method, T valueList) {

        // Wrapping the list in Object[] makes it a single argument. For example, main's
        // five-element list reaches the TestDecode script's decode method as one List, not as five
        // strings.
        return (String) getDecoder(fieldKey).invokeMethod(method, new Object[]{valueList});

    }

    public String fieldsDecode(String fieldKey, String method, Object... params) {
        // Each element of params becomes a separate argument of the script method. A result that
        // is not a String fails the cast with ClassCastException.
        return (String) getDecoder(fieldKey).invokeMethod(method, params);
    }

    public class ZkDataChangeListener implements IZkDataListener {
        private String key;

        ZkDataChangeListener(String key) {
            this.key = key;
        }

        @SuppressWarnings({"restriction", "unchecked"})
        @Override
        public void handleDataChange(String dataPath, Object o) throws Exception {
			GroovyClassLoader loader = new GroovyClassLoader(DetailDecoder.class.getClassLoader());
			// The new content is compiled before the cache changes, so a script that fails to
			// compile leaves the cached class in place.
			Class<?> clazz = loader.parseClass((String) o);
			if (cachedDecoderMap.containsKey(key)) {
                cachedDecoderMap.replace(key, clazz);
            } else {
                cachedDecoderMap.put(key, clazz);
            }
			zkClient.addTargetDataListener(dataPath, new ZkDataChangeListener(key));
		}

        @Override
        public void handleDataDeleted(String s) throws Exception {
            cachedDecoderMap.remove(key);
        }
    }

    public class ZkChildChangeListener implements IZkChildListener {

        @Override
        public void handleChildChange(String s, List<String> currentChilds) throws Exception {

            // New children are compiled and added, then cached keys no longer listed are dropped,
            // so the key set ends equal to currentChilds.
            for (String key : currentChilds) {
                if (!cachedDecoderMap.containsKey(key)) {
                    cachedDecoderMap.putIfAbsent(key, getDecodeClazz(key));
                }
            }
            for (String key : cachedDecoderMap.keySet()) {
                if (!currentChilds.contains(key)) {
                    cachedDecoderMap.remove(key);
                }
            }
			zkClient.addTargetChildListener(path.toString(), new ZkChildChangeListener());
		}
    }

    /**
     * 测试类
     * @param args
     */
    public static void main(String[] args) {
        List<String> alist = new ArrayList<String>();
        alist.add("adddd");
        alist.add("bbbbb");
        alist.add("ccccc");
        alist.add("ddddd");
        alist.add("eeeee");

        DetailDecoder detailDecoder = getInstance();
        String outstr = detailDecoder.fieldsDecode("TestDecode", "decode", alist);
        System.out.println(outstr);

    }

}

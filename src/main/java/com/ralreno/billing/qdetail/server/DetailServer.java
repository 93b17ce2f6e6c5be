/*
 * Sets up the detail-query server through the hooks of AbstractServer. beforeInitConfig registers
 * the detail parser cache and the control bill cache as observers on a CacheListener and opens the
 * HBase connection. afterInitConfig builds the remoting server from the configured protocol and
 * handler. beforeStop detaches the observers again through the same subject field.
 */
package com.ralreno.billing.qdetail.server;

import com.ralreno.billing.effectty.cluster.AbstractServer;
import com.ralreno.billing.effectty.remoting.RemotingServerFactory;
import com.ralreno.billing.effectty.support.HBaseHelper;
import com.ralreno.billing.qdetail.busi.config.ControlBillMapCache;
import com.ralreno.billing.qdetail.busi.config.DetailParserMapCache;
import com.ralreno.billing.qdetail.busi.config.reload.CacheListener;
import com.ralreno.billing.qdetail.busi.config.reload.CacheSubject;
import com.ralreno.billing.qdetail.common.constant.Constants;
import com.ralreno.billing.qdetail.protocol.DetailMsg;

import java.util.HashMap;
import java.util.Map;

public class DetailServer extends AbstractServer {
    private CacheSubject subject;

    protected void beforeInitConfig() {
        DetailParserMapCache detailParserMapCache = DetailParserMapCache.getInstance();
        ControlBillMapCache billMapCache = ControlBillMapCache.getInstance();
        // The subject is kept in a field so that beforeStop can remove the same observers; the
        // null check there covers a stop before this method has run.
        subject = new CacheListener();
        subject.registerObserver(detailParserMapCache);
        subject.registerObserver(billMapCache);
        //缓存创建实例
        HBaseHelper.getHconnection();
    }

    protected void afterInitConfig() {
        // The factory reads its inputs from this map under the keys CONF, HANDLER and LITE; LITE
        // carries the default DetailReq instance.
        Map inputMap = new HashMap();
        inputMap.put("CONF", conf);
        inputMap.put("HANDLER", ServerProperties.getConfigByMap(Constants.REMOTING_HANDLER));
        inputMap.put("LITE", DetailMsg.DetailReq.getDefaultInstance());
        // The REMOTING_PROTO value from the server properties decides which kind of remoting
        // server the factory returns.
        remotingServer = RemotingServerFactory.getRemotingServer(ServerProperties.getConfigByMap(Constants.REMOTING_PROTO), inputMap);
    }

    protected void beforeStop() {
        if (subject != null) {
            subject.removeAllObserver();
        }
    }

    protected void afterStop() {

    }
}

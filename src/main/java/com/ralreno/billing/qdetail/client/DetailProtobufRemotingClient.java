/*
 * Runs one protobuf request against one server. The handler is given the request, then the Netty
 * client is started and connected, and the lines the handler gathered are returned.
 */
package com.ralreno.billing.qdetail.client;

import com.ralreno.billing.effectty.remoting.netty.NettyProtobufClient;
import com.ralreno.billing.qdetail.protocol.DetailMsg;
import com.ralreno.billing.qdetail.protocol.NDetailRequestData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailProtobufRemotingClient {

	private static Logger LOGGER = LoggerFactory.getLogger(DetailProtobufRemotingClient.class);
	
	private NettyProtobufClient client;
	/**
	 * The handler's line list is never cleared, so an instance serves one call; a second invoke
	 * would add to the first result.
	 */
	private ProtobufClientChannelHandler clientChannelHandler = new ProtobufClientChannelHandler();
	
	public DetailProtobufRemotingClient() {
		this.client = new NettyProtobufClient(clientChannelHandler, DetailMsg.DetailData.getDefaultInstance());
	}

	/**
	 * Exceptions are logged and passed on, so DetailClient can retry on another node; the client is
	 * shut down either way.
	 */
	public List<String> invoke(NDetailRequestData request, String addr, int listenPort) throws Exception {
		List<String> resp = null;
		try {
			clientChannelHandler.setReqMsg(request);
			client.start();
			client.connect(addr, listenPort);
			// Returns the handler's own list, not a copy, read right after connect returns.
			resp = clientChannelHandler.getDetailLines();
		} catch (Exception e) {
			LOGGER.debug("remote client exceptions : " + e.getMessage());
			throw e;
		} finally {
			client.shutdown();
		}
		return resp;
	}
}

/*
 * Sends one text request to a server and returns the text that a ClientChannelHandler collected on
 * the connection.
 */
package com.ralreno.billing.qdetail.client;

import com.ralreno.billing.effectty.remoting.netty.NettyRemotingClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One-shot text client. A failure is logged and passed on, and the client is shut down either way.
 */
public class DetailRemotingClient {
	private static Logger LOGGER = LoggerFactory.getLogger(DetailRemotingClient.class);
	private NettyRemotingClient client;
	private ClientChannelHandler clientChannelHandler = new ClientChannelHandler();

	public DetailRemotingClient() {
		this.client = new NettyRemotingClient(clientChannelHandler);
		// baseFrameSize must be a numeric property, since Integer.parseInt throws otherwise and
		// construction fails before any connection.
		this.client.setBaseFrameSize(Integer.parseInt(ClientProperties.getConfigByMap("baseFrameSize")));
	}

	public String invoke(String request, String addr, int listenPort) throws Exception {
		String resp = "";
		try {
			clientChannelHandler.setReqMsg(request);
			client.start();
			client.connect(addr, listenPort);
			// Read right after connect returns, this is whatever the handler has buffered so far,
			// with a line separator after each line.
			resp = clientChannelHandler.getRespMsg();
		} catch (Exception e) {
			LOGGER.debug("remote client exceptions : " + e.getMessage());
			throw e;
		} finally {
			client.shutdown();
		}
		return resp;
	}
}

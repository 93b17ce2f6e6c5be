/*
 * Client-side entry point for detail queries, kept as one eagerly built instance. Each query picks
 * a server node by phone number, counts the request for that node, and sends it over a fresh
 * single-use connection. queryDetail sends a text line, and queryProtoDetail sends a protobuf
 * request. Server lookup settings come from ClientProperties in beforeInit.
 */
package com.ralreno.billing.qdetail.client;

import com.ralreno.billing.effectty.client.AbstractClient;
import com.ralreno.billing.effectty.cluster.Node;
import com.ralreno.billing.effectty.cluster.NodeRegistryUtils;
import com.ralreno.billing.qdetail.protocol.NDetailRequestData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailClient extends AbstractClient {

	private static final Logger LOGGER = LoggerFactory.getLogger(DetailClient.class);

	private static DetailClient detailClient = new DetailClient();

	private DetailClient() {

	}

	@Override
	protected void beforeInit() {
		// Fills the inherited lookup fields: the registry root path from the server and cluster
		// names, the load-balance class name, and the registry address.
		rootPath = NodeRegistryUtils.getRootPath(ClientProperties.getConfigByMap("serverName"),
				ClientProperties.getConfigByMap("clusterName"));
		loadBalanceClazz = ClientProperties.getConfigByMap("loadBalance");
		registryAddress = ClientProperties.getConfigByMap("registryAddress");
	}

	@Override
	protected void afterInit() {
	}

	public static DetailClient getInstance() {
		return detailClient;
	}

	/**
	 * On an invoke failure the node is removed and the call retries on the nodes left; when none is
	 * left, it fails with the last cause.
	 */
	public String queryDetail(final NDetailRequestData reqData) {
		// A new remoting client is built for every call, since each one is shut down after its
		// single invoke.
		DetailRemotingClient client = new DetailRemotingClient();

		String phoneNo = reqData.getPhoneNo();
		Node node = this.getServerNode(phoneNo);

		LOGGER.debug("tester moni : phoneno=" + phoneNo + ",node = " + node.toFullString());

		// Counts requests per node before the availability check, in one step, as queries may run at once.
		this.countNode.merge(node, 1L, Long::sum);

		if (!this.serverEnable) {
			LOGGER.info("Zookeeper不可用，请检查");
			// Returns null, not an empty string, when the registry is flagged unavailable, so
			// callers must check for it.
			return null;
		}

		String addr = node.getIp();
		int listenPort = node.getPort();

		String response = null;
		// 客户端阻塞
		try {
			// The request text ends with the platform line separator.
			response = client.invoke(reqData.getRequestString() + System.lineSeparator(), addr, listenPort);
		} catch (Exception e) {
			this.servers.remove(node);
			LOGGER.info("remove node : phoneno=" + phoneNo + ",node = " + node.toFullString());
			if (this.servers.isEmpty()) {
				throw new IllegalStateException("no server node answered phoneno=" + phoneNo, e);
			}
			// Each retry repeats node selection and request counting for the same request.
			return queryDetail(reqData);
		}

		return response;
	}
	
	/**
	 * Same flow as queryDetail, except it sends the request object over protobuf and returns the
	 * collected detail lines.
	 */
	public List<String> queryProtoDetail(final NDetailRequestData reqData) {
		DetailProtobufRemotingClient client = new DetailProtobufRemotingClient();

		String phoneNo = reqData.getPhoneNo();
		Node node = this.getServerNode(phoneNo);

		LOGGER.debug("tester moni : phoneno=" + phoneNo + ",node = " + node.toFullString());

		this.countNode.merge(node, 1L, Long::sum);

		if (!this.serverEnable) {
			LOGGER.info("Zookeeper不可用，请检查");
			return null;
		}

		String addr = node.getIp();
		int listenPort = node.getPort();

		List<String> response = null;
		// 客户端阻塞
		try {
			response = client.invoke(reqData, addr, listenPort);
		} catch (Exception e) {
			this.servers.remove(node);
			LOGGER.info("remove node : phoneno=" + phoneNo + ",node = " + node.toFullString());
			if (this.servers.isEmpty()) {
				throw new IllegalStateException("no server node answered phoneno=" + phoneNo, e);
			}
			return queryProtoDetail(reqData);
		}

		return response;
	}

}

/*
 * Shared constants: charset names, the property keys for parser thread and queue counts, and the
 * keys for the remoting protocol and handler.
 */
package com.ralreno.billing.qdetail.common.constant;

import java.nio.charset.Charset;

/**
 * 常量定义
 */
public interface Constants {

    /**
     * This is computed once, when the interface is first initialised, and is not re-read later.
     */
    int AVAILABLE_PROCESSOR = Runtime.getRuntime().availableProcessors();

    String CHARSET = "UTF-8";

    String PARSER_THREAD_NUM = "qdetail.parser.thread.num";

    String PARSER_QUEUE_NUM = "qdetail.parser.queue.num";

    String REMOTING_PROTO = "remotingProto";

    String REMOTING_HANDLER = "remotingHandler";

	Charset UTF_8 = Charset.forName("UTF-8");

}

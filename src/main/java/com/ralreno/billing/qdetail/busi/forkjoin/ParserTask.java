/*
 * Fork/join task that turns a list of raw response strings into parsed detail rows with
 * DetailParser, splitting the index range in halves across a ForkJoin pool. The public constructor
 * spans the whole list and derives the leaf threshold. The second constructor makes subtasks over
 * the same list and SubSystemConfig with a fixed threshold. Leaf results are concatenated left
 * then right, so parsed rows follow the order of respList.
 */
package com.ralreno.billing.qdetail.busi.forkjoin;

import com.ralreno.billing.qdetail.busi.DetailParser;
import com.ralreno.billing.qdetail.busi.config.SubSystemConfig;
import com.ralreno.billing.qdetail.common.constant.Constants;
import com.ralreno.billing.qdetail.server.ServerProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RecursiveTask;

public class ParserTask extends RecursiveTask<List> {

    private static final int minthreshold = Integer.parseInt(ServerProperties.getConfigByMap(Constants.PARSER_QUEUE_NUM));
    private int start;
    private int end;
    private int threshold;
    private SubSystemConfig subConfig;
    private List<String> respList;

    public ParserTask(SubSystemConfig subConfig, List<String> respList, int threadNum) {
        this.respList = respList;
        this.start = 0;
        this.end = respList.size();
        this.subConfig = subConfig;
        // Even share per thread, rounded up, floored at minthreshold: 10 strings over 3 threads
        // gives ceil(3.33) = 4, raised to minthreshold if that is larger.
        int tmp = (int) Math.ceil(respList.size() * 1.0 / threadNum);
        this.threshold = tmp > minthreshold ? tmp : minthreshold;
    }

    public ParserTask(SubSystemConfig subConfig, List<String> list, int start, int end, int threshold) {
        this.subConfig = subConfig;
        this.respList = list;
        this.start = start;
        this.end = end;
        this.threshold = threshold;
    }

    @Override
    protected List compute() {
        List list = new ArrayList();
        if (end - start  < threshold) {
            // Each leaf builds its own DetailParser, so no parser instance is shared between
            // threads; the leaf parses a subList view of the shared list.
            list = new DetailParser().parse(subConfig, respList.subList(start, end));
        } else {
            int middle = (start + end) / 2;
            ParserTask left = new ParserTask(subConfig, respList, start, middle,threshold);
            ParserTask right = new ParserTask(subConfig, respList, middle, end,threshold);  
            left.fork();
            // Forking both halves and then joining left before right runs them concurrently while
            // preserving order.
            right.fork();
            list.addAll(left.join());
            list.addAll(right.join());
        }
        return list;
    }

}

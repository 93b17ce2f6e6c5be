/*
 * Fork/join task that formats a list of already-split detail rows in parallel with
 * DetailFormater.format under one BusiParserConfig. The public constructor covers the whole list
 * and sizes the leaf threshold from the thread count. compute halves the index range until a piece
 * is smaller than the threshold, then joins the results left before right, so output rows keep
 * input order. Every subtask shares the same respList and config and reaches the rows through
 * subList views.
 */
package com.ralreno.billing.qdetail.busi.forkjoin;

import com.ralreno.billing.qdetail.busi.config.BusiParserConfig;
import com.ralreno.billing.qdetail.busi.format.DetailFormater;
import com.ralreno.billing.qdetail.common.constant.Constants;
import com.ralreno.billing.qdetail.server.ServerProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RecursiveTask;

public class FormaterTask extends RecursiveTask<List> {

    /**
     * Lower bound on the leaf size, read once at class load; a missing or non-numeric setting
     * makes Integer.parseInt fail and leaves the class unusable.
     */
    private static final int minthreshold = Integer.parseInt(ServerProperties.getConfigByMap(Constants.PARSER_QUEUE_NUM));
    private int start;
    private int end;
    private int threshold;

    private BusiParserConfig busiConfig;
    private List<List<String>> respList;

    public FormaterTask(List<List<String>> respList, BusiParserConfig busiConfig,int threadNum) {
        this.busiConfig = busiConfig;
        this.respList = respList;
        this.start = 0;
        this.end = respList.size();
        // Chunk size is the list split evenly over threadNum, rounded up, but never below
        // minthreshold: 1000 rows over 4 threads gives 250, and with a minimum of 300 it becomes
        // 300.
        int tmp = (int) Math.ceil(respList.size() * 1.0 / threadNum);
        this.threshold = tmp > minthreshold ? tmp : minthreshold;
    }

    public FormaterTask(List<List<String>> respList, BusiParserConfig busiConfig, int start, int end,int threshold) {
        this.start = start;
        this.end = end;
        this.busiConfig = busiConfig;
        this.respList = respList;
        this.threshold = threshold;
    }

    @Override
    protected List compute() {
        List list = new ArrayList();
        // Strict less-than: a range exactly equal to the threshold is split once more, so 250 rows
        // with threshold 250 become two leaves of 125.
        if (end - start  < threshold) {
            list = DetailFormater.format(respList.subList(start,end),busiConfig);
        } else {
            int middle = (start + end) / 2;
            FormaterTask left = new FormaterTask(respList,busiConfig, start, middle,threshold);
            FormaterTask right = new FormaterTask(respList,busiConfig,middle, end,threshold);  
            // Both halves are forked before either join, so they can run at once, and joining left
            // first keeps the output in input order.
            left.fork();
            right.fork();
            list.addAll(left.join());
            list.addAll(right.join());
        }
        return list;
    }

}

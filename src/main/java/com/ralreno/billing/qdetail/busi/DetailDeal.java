/*
 * Answers one detail query end to end. The request's detail code picks a business parser
 * configuration, and for each of its sub-systems the request's date range is split across that
 * sub-system's version control records. Each version is searched and then parsed in a fork/join
 * pool, and the rows are optionally grouped and filtered by havings. The rows of all sub-systems
 * are then merged, sorted by the configured field orders, and optionally formatted in a second
 * fork/join pool. Each row is finally turned back into one string by the line transer. Pools are
 * created per call and shut down in finally, while the worker count comes from a static setting
 * read once.
 */
package com.ralreno.billing.qdetail.busi;

import com.ralreno.billing.effectty.support.SystemClock;
import com.ralreno.billing.qdetail.busi.config.BusiParserConfig;
import com.ralreno.billing.qdetail.busi.config.ControlBillMapCache;
import com.ralreno.billing.qdetail.busi.config.DetailParserMapCache;
import com.ralreno.billing.qdetail.busi.config.SubSystemConfig;
import com.ralreno.billing.qdetail.busi.config.SubSystemParserConfig;
import com.ralreno.billing.qdetail.busi.domain.DetailRequestData;
import com.ralreno.billing.qdetail.busi.domain.FieldOrder;
import com.ralreno.billing.qdetail.busi.domain.KeyControlRecord;
import com.ralreno.billing.qdetail.busi.exception.DetailParserException;
import com.ralreno.billing.qdetail.busi.forkjoin.FormaterTask;
import com.ralreno.billing.qdetail.busi.forkjoin.ParserTask;
import com.ralreno.billing.qdetail.busi.group.DetailGroupbyer;
import com.ralreno.billing.qdetail.busi.trans.DetailLineTranserFactory;
import com.ralreno.billing.qdetail.busi.trans.IDetailLineTranser;
import com.ralreno.billing.qdetail.common.constant.Constants;
import com.ralreno.billing.qdetail.common.util.DateUtils;
import com.ralreno.billing.qdetail.protocol.NDetailRequestData;
import com.ralreno.billing.qdetail.server.ServerProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailDeal implements IDetailDeal {
	
	private static Logger log = LoggerFactory.getLogger(DetailDeal.class);
	
	/**
	 * Used by every call on this instance: it turns each final row's field list back into one
	 * output string at the end of getDetailInfo.
	 */
	private IDetailLineTranser detailLineTranser = DetailLineTranserFactory.getDetailLineTranser();
	
	/**
	 * Read once when the class loads, so a missing or non-numeric setting makes Integer.parseInt
	 * throw and the class fails to initialise; each pool later caps it at
	 * Constants.AVAILABLE_PROCESSOR.
	 */
	private static int threadNum = Integer.parseInt(ServerProperties.getConfigByMap(Constants.PARSER_THREAD_NUM));
	
	
	/**
	 * 查询获取登陆好码话单
	 * @throws Exception 
	 */
	public List<String> getDetailInfo(NDetailRequestData reqData) throws Exception {		
		
		log.info("Client request[ " +reqData.getRequestString() + " ]");
		long t1=SystemClock.now();
		// An unconfigured detail code stops the whole request with an exception before any search
		// runs.
		BusiParserConfig busiConfig = DetailParserMapCache.getInstance().getBusiParserConfig(reqData.getDetailCode());
		if (busiConfig == null) {
			log.error("未配置[" + reqData.getDetailCode() + "]ETC信息");
			throw new Exception("[" + reqData.getDetailCode() + "]ETC未配置");
		}
		List<SubSystemParserConfig> subSystemParserConfigs = busiConfig.getSubSystemParserConfigs();

		List<List<String>> detailList = new ArrayList<List<String>>();
		
		//遍历每张表结构配置信息
		for (SubSystemParserConfig subParserConfig : subSystemParserConfigs) {
			//按照版本逐一检索模板
			List<SubSystemConfig> subSystemConfigList = getControlVersionQueryList(reqData,subParserConfig);
			// This sub-system's rows: grouped and filtered by its own havings before they join the rest.
			List<List<String>> subSystemDetailList = new ArrayList<List<String>>();
			
			long t9 = SystemClock.now();
			//逐一查询分析每个版本数据
			for (SubSystemConfig subSystemConfig : subSystemConfigList) {
				long t3 = SystemClock.now();
				// Each version record carries its own clipped row window, so one sub-system may be
				// searched once per overlapping version, and the results are appended in version
				// order.
				List<List<String>> subDetailList = getDetail(subSystemConfig);
				long t4 = SystemClock.now();
				log.info("msisdn [ " + reqData.getPhoneNo() + " ] " + "getDetail ["+subSystemConfig.getKeyControl().getSysType()+"] " +
						"query time is " + "[" + subSystemConfig.getDetailRequestData().getRowStartTime() + " ~ " + 
						subSystemConfig.getDetailRequestData().getRowEndTime() + "]" + " 耗时：" + (t4 - t3) + " ms");
				
				subSystemDetailList.addAll(subDetailList);
			}
			long t8 = SystemClock.now();
			log.debug("检索[" + subParserConfig.getSubSystemType() + "]所有版本详单数据 耗时：" + (t8 - t9) + " ms");
			
			//判断是否进行having分组过滤
			if (busiConfig.getSubSystemGroup() != null && busiConfig.getSubSystemGroup().getGroupNoList()!=null &&
					!busiConfig.getSubSystemGroup().getGroupNoList().isEmpty()) {
				log.debug("=========test is coming here ========");
				// Grouping runs only when the business config has a non-empty group number list;
				// the group config is business-wide, but the having rules come from the current
				// sub-system, and a sub-system with no havings keeps every grouped row.
				List<List<String>> outList = DetailGroupbyer.groupby(subSystemDetailList, busiConfig.getSubSystemGroup());
				List<List<String>> resultList = new ArrayList<List<String>>();
				for (List<String> list : outList) {
					//按照所有分组,逐个进行筛选,符合则放到结果集
					if (DetailLineFilter.having(list, reqData.getCondition(), subParserConfig))
						resultList.add(list);
				}
				// Only the grouped rows that passed having replace the raw rows, so ungrouped rows
				// never reach detailList on this path.
				subSystemDetailList = resultList;
			}
			// Rows of every sub-system are merged before sorting, so the configured order applies
			// across sub-systems, not within each one.
			detailList.addAll(subSystemDetailList);
		}
		
		//所有版本数据排序
		long t5 = SystemClock.now();
		List<FieldOrder> orders = busiConfig.getSubSystemOrders();
		DetailOrder detailComparator = new DetailOrder();
		detailComparator.setOrders(orders);
		// Rows equal on every ordered field keep their merged order, because Collections.sort is
		// stable.
		Collections.sort(detailList, detailComparator);
		long t6 = SystemClock.now();
		log.info("msisdn [ " + reqData.getPhoneNo() + " ] Collections.sort 排序耗时：" + (t6 - t5) + " ms"); 
		
		//需要对结果进一步处理,格式化
		detailList = getFormatDetail(detailList, busiConfig);
		long t7 = SystemClock.now();
		log.info("msisdn [ " + reqData.getPhoneNo() + " ] format 耗时：" + (t7 - t6) + " ms");
		
		List<String> outList = new ArrayList<String>();
		for (List<String> lines : detailList) {
			outList.add(detailLineTranser.deTrans(lines));
		}
		long t2=SystemClock.now();
		
		log.debug("detrans 耗时：" + (t2 - t7) + " ms");
		log.info("msisdn [ " + reqData.getPhoneNo() + " ] DetailDeal.getDetailInfo 总耗时 " +(t2- t1)+" ms");
		return outList;
	}
	
	/**
	 * Runs one version's HBase search synchronously, then parses the raw lines on a fresh
	 * ForkJoinPool; the result holds one selected field list for each line that passed the
	 * version's filters.
	 */
	private List<List<String>> getDetail(SubSystemConfig subConfig) throws Exception {
		long t1 = SystemClock.now();
		List<String> respList = DetailSearcher.search(subConfig);
		long t2 = SystemClock.now();
		log.info("msisdn [" + subConfig.getDetailRequestData().getPhoneno() + "]" +  
		" DetailSearcher.search 消耗：" + (t2 - t1) +" ms");
		
		// Example: threadNum 16 with AVAILABLE_PROCESSOR 8 gives 8 workers, and threadNum 4 stays
		// 4; a value of zero or less makes the ForkJoinPool constructor throw
		// IllegalArgumentException.
		int  threadNumLocal = threadNum > Constants.AVAILABLE_PROCESSOR ? Constants.AVAILABLE_PROCESSOR : threadNum;
		ForkJoinPool forkJoinPool = new ForkJoinPool(threadNumLocal);
		ParserTask parserTask = new ParserTask(subConfig,respList,threadNumLocal);
		Future<List> result =forkJoinPool.submit(parserTask);
		if(parserTask.isCompletedAbnormally()){
			throw new DetailParserException("详单解析并发处理异常：",parserTask.getException());
		}
		List outlist;
		try {
			// get blocks until parsing finishes, and a failure inside the task surfaces here as an
			// ExecutionException; the finally block shuts the pool down either way, so no pool
			// outlives the call.
			outlist = result.get();
		} finally {
			forkJoinPool.shutdownNow();
		}
		
		long t3 = SystemClock.now();
		log.info("msisdn [" + subConfig.getDetailRequestData().getPhoneno() + "]" +  
		" filter and select and decode 耗时：" + (t3 - t2) + " ms");
		return outlist;
	}
	
	/**
	 * 对筛选后的详单结果进一步处理
	 * @return
	 */
	private List<List<String>> getFormatDetail(List<List<String>> respList, BusiParserConfig busiConfig)throws Exception {
		// Formatting runs only when a display config exists and its display list has entries;
		// otherwise the caller's list is returned as is.
		if (busiConfig.getSubSystemDisp() != null && busiConfig.getSubSystemDisp().getDispList().size() > 0) {
			log.debug("respList=" +respList.toString());
			//进行格式化
			int  threadNumLocal = threadNum > Constants.AVAILABLE_PROCESSOR ? Constants.AVAILABLE_PROCESSOR : threadNum;
			ForkJoinPool forkJoinPool = new ForkJoinPool(threadNumLocal);
			FormaterTask formaterTask= new FormaterTask(respList,busiConfig,threadNumLocal);
			Future<List> result =forkJoinPool.submit(formaterTask);
			if(formaterTask.isCompletedAbnormally()){
				throw new DetailParserException("详单格式化并发处理异常：",formaterTask.getException());
			}
			try {
				// Same pool pattern as getDetail: the formatted list is returned, and the pool is
				// shut down after get returns or throws.
				return result.get();
			} finally {
				forkJoinPool.shutdownNow();
			}
		} else {
			return respList;
		}
			
	}
	
	/**
	 * 版本结构控制信息循环遍历,配合开始结束时间生成起始结束行健值
	 * @return
	 * @throws Exception 
	 */
	private List<SubSystemConfig> getControlVersionQueryList(NDetailRequestData reqData,SubSystemParserConfig subParserConfig) throws Exception {
		// Builds one SubSystemConfig for each version record that overlaps the request range,
		// clipped to the overlap. Example: a query over days 5–20 against versions 1–10 and 11–30
		// gives windows 5–10 and 11–20, and a version wholly outside the range is skipped.
		long  t1= SystemClock.now();
		String queryBeginTime = reqData.getBeginTime();
		String queryEndTime = reqData.getEndTime();

		SubSystemConfig subConfig;

		List<SubSystemConfig> outList = new ArrayList<SubSystemConfig>();
		
		List<KeyControlRecord> keyControlList = ControlBillMapCache.getInstance().getKeyControlList(subParserConfig.getSubSystemType());
		// A sub-system with no version control records fails the request rather than contributing
		// no rows.
		if (keyControlList == null || keyControlList.size() == 0) {
			log.error(subParserConfig.getSubSystemType() + " 版本控制信息未配置");
			throw new Exception(subParserConfig.getSubSystemType() + " 版本控制信息未配置");
		}
		for (KeyControlRecord controlRecord : keyControlList ) {
			String keyControlStartTime = controlRecord.getEffDate();
			String keyControlEndTime = controlRecord.getExpDate();
			
			// A fresh request object per version, so each SubSystemConfig carries its own row
			// window while sharing the phone number, times and condition.
			DetailRequestData detailRequestData = new DetailRequestData();
			detailRequestData.setPhoneno(reqData.getPhoneNo());
			detailRequestData.setBegintime(reqData.getBeginTime());
			detailRequestData.setEndtime(reqData.getEndTime());
			detailRequestData.setCondition(reqData.getCondition());
			detailRequestData.setSysType(subParserConfig.getSubSystemType()); //查询系统类型
			
			//查询结束时间小于等于版本结束时间
			if (DateUtils.compare(queryEndTime, keyControlEndTime, "yyyyMMdd") <= 0) {
				//查询结束时间小于版本起始时间
				if (DateUtils.compare(queryEndTime, keyControlStartTime, "yyyyMMdd") < 0) {
					// The version starts after the query ends, so there is no overlap.
					continue;
				//查询起始时间大于等于版本起始时间
				} else if (DateUtils.compare(queryBeginTime, keyControlStartTime, "yyyyMMdd") >= 0) {
					log.debug("query range ["+queryBeginTime+" ~ "+ queryEndTime+"] in " + controlRecord.getSysType() + " [" + keyControlStartTime + " ~ " + keyControlEndTime + "]");
					detailRequestData.setRowStartTime(queryBeginTime);
					detailRequestData.setRowEndTime(queryEndTime);
				//查询起始时间小于版本起始时间
				} else {
					detailRequestData.setRowStartTime(keyControlStartTime);
					detailRequestData.setRowEndTime(queryEndTime);
				}
				
				//查询结束时间大于版本结束时间
				} else if (DateUtils.compare(queryEndTime, keyControlEndTime, "yyyyMMdd") > 0) {
					//查询起始时间大于等于版本结束时间
					if (DateUtils.compare(queryBeginTime, keyControlEndTime, "yyyyMMdd") >= 0) {
						// The query begins on or after the version's end date, so this version is
						// skipped even when the two dates are equal, whereas an equal end date in
						// the branch above is kept.
						continue;
					//查询起始时间小于版本结束时间
					} else {
						//查询起始时间大于等于版本起始时间
						if (DateUtils.compare(queryBeginTime, keyControlStartTime, "yyyyMMdd") >= 0) {
							log
									.debug("query range [" + queryBeginTime + " ~ "
											+ queryEndTime + "] in "
											+ controlRecord.getSysType()
											+ " two versions ");
							detailRequestData.setRowStartTime(queryBeginTime);
							detailRequestData.setRowEndTime(keyControlEndTime);
						//查询起始时间小于版本起始时间
						} else if (DateUtils.compare(queryBeginTime, keyControlStartTime, "yyyyMMdd") < 0) {
							detailRequestData.setRowStartTime(keyControlStartTime);
							detailRequestData.setRowEndTime(keyControlEndTime);
						}
					}
				}
			
			// Field selection, filters and groovy selectors come from the sub-system parser config
			// and are the same for every version; only the key control record and the row window
			// differ per entry.
			subConfig = new SubSystemConfig();
			subConfig.setKeyControl(controlRecord);
			subConfig.setSubSystemFieldSelectList(subParserConfig.getSubSystemFieldSelectList());
			subConfig.setSubSystemFilters(subParserConfig.getSubSystemFilters());
			subConfig.setDetailRequestData(detailRequestData);
			subConfig.setSubSystemGroovySelect(subParserConfig.getSubSystemGroovySelect());
			outList.add(subConfig);
		}
		long t2 = SystemClock.now();
		log.debug("生成版本查询列表[" + subParserConfig.getSubSystemType() + "] 耗时：" + (t2 - t1) + " ms");
		return outList;
	}
}

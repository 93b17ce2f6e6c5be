/*
 * Turns one filtered raw line into its output field list. For each configured index in order, it
 * takes that raw field, optionally replaces it through a groovy decoder, and then optionally maps
 * it through the field's map file. Both steps are switched by the MAP_LOAD_FLAG and
 * GROOVY_DECODER_FLAG properties, which are read once at class load.
 */
package com.ralreno.billing.qdetail.busi;

import com.ralreno.billing.qdetail.busi.config.SubSystemConfig;
import com.ralreno.billing.qdetail.busi.decode.DetailDecoder;
import com.ralreno.billing.qdetail.busi.decode.DirectDecoder;
import com.ralreno.billing.qdetail.busi.domain.FormatRecord;
import com.ralreno.billing.qdetail.busi.domain.KeyControlRecord;
import com.ralreno.billing.qdetail.common.constant.CommonConstant;
import com.ralreno.billing.qdetail.server.QDetailProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 一条详单字段选择
 */
public class DetailLineSelector {

	private static Logger logger = LoggerFactory
			.getLogger(DetailLineSelector.class);
	private static DetailDecoder detailDecoder = DetailDecoder.getInstance();
	private static final String mapLoadFlag = QDetailProperties.getConfigByMap("MAP_LOAD_FLAG");
	private static final String groovyLoadFlag = QDetailProperties.getConfigByMap("GROOVY_DECODER_FLAG");

	/**
	 * 针对已经过滤出的可用详单集合,按字段选择,并进行字段值转义
	 * 
	 * @return
	 */
	public static List<String> select(String[] lines, SubSystemConfig config) {
		// Output position i holds the value for the i-th selected index, so the result has exactly
		// as many entries as the select list, and a repeated index yields a repeated field.
		List<Integer> selects = config.getSubSystemFieldSelectList();
		KeyControlRecord keyControl = config.getKeyControl();
		ConcurrentHashMap<Integer, FormatRecord> fieldBillMap = keyControl
				.getSubSystemFieldBillMap();

		List<String> result = new ArrayList<String>();

		for (int index : selects) {
			// 字段选择
			// An index beyond the raw line's length throws ArrayIndexOutOfBoundsException.
			String fieldValue = lines[index];
			// 判断是否有groovy解析
			if (groovyLoadFlag.equalsIgnoreCase("true") && config.getSubSystemGroovySelect().containsKey(index)) {
				// The entry is split on & and then on . and , so it needs a dotted pair before the
				// & and two comma-separated parameters after it; with fewer parts an array index
				// fails, and StringUtils.split drops empty tokens.
				String groovyField = config.getSubSystemGroovySelect().get(index);
				String[] groovyValue = StringUtils.split(groovyField, "&");
				String[] groovy = StringUtils.split(groovyValue[0], ".");
				String[] parms = StringUtils.split(groovyValue[1], ",");
				fieldValue = detailDecoder.fieldsDecode(groovy[0], groovy[1], lines, index, parms[0], parms[1]);
			}
			// 字段转义
			FormatRecord formatRecord = fieldBillMap.get(index);
			if (mapLoadFlag.equalsIgnoreCase("true")) {
				String condName = formatRecord.getMapFileName();
				// The default map file name means no mapping. Otherwise the condition flag picks a
				// direct map lookup or a DMDB lookup; any other flag calls a groovy decoder named
				// by the map file name on the whole line, but only if groovy decoding is enabled.
				if (!condName.equals(CommonConstant.MAP_FILE_DEFAULT)) {
					String flag = formatRecord.getMapCondFlag();
					if (flag.equals(CommonConstant.MAP_COND_DEFAULT)) {
						fieldValue = DirectDecoder.decode(condName, fieldValue);
						logger.debug("condName=[" + condName + "],mapvalue=["
								+ fieldValue + "]");
					} else if (flag.equals(CommonConstant.MAP_COND_DMDB)) {
						fieldValue = DirectDecoder.decodeDMDB(condName,
								fieldValue);
					} else {
						if (groovyLoadFlag.equalsIgnoreCase("true")) {
							String[] groovy = StringUtils.split(condName, ".");
							fieldValue = detailDecoder.fieldsDecode(groovy[0],
									groovy[1], lines);
						}
					}
				}
			}
			result.add(fieldValue);
		}
		return result;

	}
}

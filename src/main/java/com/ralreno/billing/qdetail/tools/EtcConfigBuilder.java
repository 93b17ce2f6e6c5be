/*
 * Parses one detail query configuration file into an EtcConfiguration. Callers set the file name
 * and directory, call build, then read getConfiguration. build creates a fresh configuration on
 * every call, so an earlier result is replaced. Lines are key:value pairs: top-level keys fill the
 * configuration, while begin…end blocks collect SubSystem entries into its system list.
 */
package com.ralreno.billing.qdetail.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class EtcConfigBuilder {
    protected final static Logger logger = Logger.getLogger(EtcConfigBuilder.class);
    protected String fileName;
    protected String filePath;

    protected EtcConfiguration configuration;
    
    public EtcConfiguration getConfiguration() {
        return configuration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void build(){
        configuration = new EtcConfiguration();
        // The detail type is the second underscore-separated part of the file name, cut at its
        // first dot, e.g. "query_gsm.cfg" gives "gsm". A name with no underscore makes the [1]
        // index throw.
        configuration.setDetailType(fileName.split("_")[1].split("\\.")[0]);

        BufferedReader br = null;
        InputStreamReader isr = null;
        String line = null;
        // Holds the current begin block. The record_type, select_info, where_info and
        // groovy_select lines write into it, so they must come after a begin.
        SubSystem ss = null;
        try{
            File file = new File(filePath+"/"+fileName);
            InputStream is = new FileInputStream(file);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);

            while((line = br.readLine()) != null) {
                line = line.trim();
                //跳过空行和注释行
                if (line.isEmpty() || line.startsWith("#")) continue;

                //读取配置项的值， 以第一个 : 分割
                String[] arr = line.split(":", 2);
                // A value may hold a colon; a key with nothing after the colon reads as empty.
                String val = "";
                if (arr.length==2) val = arr[1];

                // Keys match by prefix of the trimmed line, and the value is kept untrimmed, so
                // "head_info: X" stores " X".
                if (line.startsWith("head_info")) configuration.setHeadInfo(val);
                if (line.startsWith("sort_col")) configuration.setSortCol(val);
                if (line.startsWith("display_format")) configuration.setColDispType(val);
                if (line.startsWith("group_col")) configuration.setGroupCol(val);
                if (line.startsWith("group_cond")) configuration.setGroupCond(val);
                if (line.startsWith("group_merge")) configuration.setGroupMerge(val);
                if (line.startsWith("group_groovy")) configuration.setGroupGroovy(val);
                if (line.startsWith("show_type")) configuration.setShowType(val);

                // begin starts a new SubSystem keyed by its value, and end adds the current one to
                // the list. A block's fields therefore reach the configuration only once its end
                // line is read.
                if (line.startsWith("begin")){
                    ss = new SubSystem();
                    ss.setSerialNo(val);
                }
                if (line.startsWith("end")) //?有可能最后无end
                    configuration.getSystemList().add(ss);
                if (line.startsWith("record_type")) ss.setRecordType(val);
                if (line.startsWith("select_info")) ss.setBaseColInfo(val);
                if (line.startsWith("where_info")) ss.setRowInfo(val);
                if (line.startsWith("groovy_select")) ss.setGroovySelect(val);
            }
        }catch(IOException ioe){
            // A file that cannot be read fails the build: no empty or partial configuration is registered.
            logger.error(ioe.getMessage());
            throw new IllegalStateException("read " + filePath + "/" + fileName + " failed", ioe);
        }finally{
            // Closing the BufferedReader also closes the wrapped reader and file stream. br stays
            // null if opening the file failed, so nothing is closed then.
            try{if (null != br) br.close();}catch(IOException ioe){ logger.error(ioe.getMessage()); }
        }
    }

    /**
     * Shows that "col_group_index:" splits to length 1 without a limit, since trailing empty strings
     * are dropped; build splits with a limit of 2 and reads a value only at length 2.
     */
    public static void main(String[] args) {
        String str = "col_group_index:";
        String strNull = "";
        System.out.println(strNull.trim().isEmpty());
        String[] arr = str.split(":");
        // Prints "1[col_group_index]".
        System.out.println(arr.length + "[" + arr[0] + "]");
        for (String s : arr) System.out.println(s);
    }
}

-- Example rows of the mdb for query_CALL.cfg: run after src/main/resources/qdetail-schema.sql.
DELETE FROM qdetail_key;
DELETE FROM qdetail_format;
DELETE FROM qdetail_map;
DELETE FROM qdetail_alt_cfg;

-- voice has two layout versions, the second from 2016-02-01; SMS has one
INSERT INTO qdetail_key (version, sys_type, eff_date, exp_date, table_pre, rec_type) VALUES
    ('V1', 'vc', '20150101000000', '20160201000000', 'X', '01'),
    ('V2', 'vc', '20160201000000', '20991231235959', 'X', '01'),
    ('V1', 'sm', '20150101000000', '20991231235959', 'X', '01');

-- a row for each selected field: CallType.map (flag 0) from the cache, Area.map (flag 1) from
-- qdetail_map at each query, PhoneMask.smsPeer (flag 2) through the Groovy decoder
INSERT INTO qdetail_format (version, sys_type, field_no, field_name, field_data_type, map_file_name, map_cond_flag, field_desc) VALUES
    ('V1', 'vc', 1, 'START_TIME', 'D', 'X', '0', '起始时间'),
    ('V1', 'vc', 2, 'CALL_TYPE', 'C', 'CallType.map', '0', '类型'),
    ('V1', 'vc', 3, 'OTHER_PARTY', 'C', 'X', '0', '对方号码'),
    ('V1', 'vc', 4, 'DURATION', 'N', 'X', '0', '时长'),
    ('V1', 'vc', 5, 'FEE', 'N', 'X', '0', '费用'),
    ('V1', 'vc', 6, 'AREA', 'C', 'Area.map', '1', '通话地'),
    ('V1', 'vc', 7, 'SPLIT_NO', 'C', 'X', '0', '拆分号'),
    ('V2', 'vc', 1, 'START_TIME', 'D', 'X', '0', '起始时间'),
    ('V2', 'vc', 2, 'CALL_TYPE', 'C', 'CallType.map', '0', '类型'),
    ('V2', 'vc', 3, 'OTHER_PARTY', 'C', 'X', '0', '对方号码'),
    ('V2', 'vc', 4, 'DURATION', 'N', 'X', '0', '时长'),
    ('V2', 'vc', 5, 'FEE', 'N', 'X', '0', '费用'),
    ('V2', 'vc', 6, 'AREA', 'C', 'Area.map', '1', '通话地'),
    ('V2', 'vc', 7, 'SPLIT_NO', 'C', 'X', '0', '拆分号'),
    ('V1', 'sm', 1, 'OTHER_PARTY', 'C', 'PhoneMask.smsPeer', '2', '对方号码'),
    ('V1', 'sm', 2, 'SEND_TIME', 'D', 'X', '0', '起始时间'),
    ('V1', 'sm', 3, 'SMS_TYPE', 'C', 'CallType.map', '0', '类型'),
    ('V1', 'sm', 4, 'FEE', 'N', 'X', '0', '费用'),
    ('V1', 'sm', 5, 'AREA', 'C', 'Area.map', '1', '通话地'),
    ('V1', 'sm', 6, 'SMS_COUNT', 'N', 'X', '0', '条数'),
    ('V1', 'sm', 7, 'SPLIT_NO', 'C', 'X', '0', '拆分号');

INSERT INTO qdetail_map (map_file_name, map_key, map_value) VALUES
    ('CallType.map', '01', '主叫'),
    ('CallType.map', '02', '被叫'),
    ('CallType.map', '03', '短信发'),
    ('CallType.map', '04', '短信收'),
    ('Area.map', '0571', '杭州'),
    ('Area.map', '010', '北京'),
    ('Area.map', '021', '上海');

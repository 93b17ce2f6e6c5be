-- An example change for a running server: run it with the README's RunScript command. The server
-- reads the change log every 10 minutes and reloads what a row newer than its last load names.
UPDATE qdetail_map SET map_value = '主叫(本地)' WHERE map_file_name = 'CallType.map' AND map_key = '01';
UPDATE qdetail_key SET exp_date = '20160210000000' WHERE version = 'V1' AND sys_type = 'vc';
UPDATE qdetail_key SET eff_date = '20160210000000' WHERE version = 'V2' AND sys_type = 'vc';
-- module MAP: a map file; KEY: a sysType's versions and layouts; ETC: a detail code's tree in ZooKeeper
INSERT INTO qdetail_alt_cfg (module, alt_value, deal_time) VALUES
    ('MAP', 'CallType.map', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMddHHmmss')),
    ('KEY', 'vc', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMddHHmmss')),
    ('ETC', 'CALL', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMddHHmmss'));

-- The mdb of qdetail (H2). Run it with org.h2.tools.RunScript, as the README shows.

-- versions of the record layout of each sub-system (sysType), with their effective and expiry times
CREATE TABLE IF NOT EXISTS qdetail_key (
    version    VARCHAR(16) NOT NULL,
    sys_type   VARCHAR(2)  NOT NULL,
    eff_date   VARCHAR(14) NOT NULL,
    exp_date   VARCHAR(14) NOT NULL,
    table_pre  VARCHAR(32) DEFAULT 'X' NOT NULL,
    rec_type   VARCHAR(8),
    PRIMARY KEY (version, sys_type)
);

-- the fields of each layout version; map_file_name 'X' is not decoded, map_cond_flag 0 decodes from
-- the cached map file, 1 from qdetail_map at each query, anything else through a Groovy Class.method
CREATE TABLE IF NOT EXISTS qdetail_format (
    version          VARCHAR(16) NOT NULL,
    sys_type         VARCHAR(2)  NOT NULL,
    field_no         INT         NOT NULL,
    field_name       VARCHAR(32),
    start_pos        INT DEFAULT 0,
    end_pos          INT DEFAULT 0,
    field_len        INT DEFAULT 0,
    field_data_type  VARCHAR(8),
    map_file_name    VARCHAR(64) DEFAULT 'X' NOT NULL,
    map_cond_flag    VARCHAR(64) DEFAULT '0' NOT NULL,
    field_desc       VARCHAR(128),
    PRIMARY KEY (version, sys_type, field_no)
);

-- code maps: a value for each key of a map file
CREATE TABLE IF NOT EXISTS qdetail_map (
    map_file_name  VARCHAR(64)  NOT NULL,
    map_key        VARCHAR(64)  NOT NULL,
    map_value      VARCHAR(256) NOT NULL,
    PRIMARY KEY (map_file_name, map_key)
);

-- change log: module ETC (value: detail code), MAP (map file) or KEY (sysType), deal_time yyyyMMddHHmmss
CREATE TABLE IF NOT EXISTS qdetail_alt_cfg (
    module     VARCHAR(8)  NOT NULL,
    alt_value  VARCHAR(64) NOT NULL,
    deal_time  VARCHAR(14) NOT NULL
);

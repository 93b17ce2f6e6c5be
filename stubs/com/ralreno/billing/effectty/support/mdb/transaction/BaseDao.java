/*
 * Stand-in for the maker's framework class (com.ralreno.billing.effectty), which no registry serves:
 * the mdb's statements run through an iBatis 2 SqlMapClient built once from SqlMapConfig.xml on the
 * class path.
 */
package com.ralreno.billing.effectty.support.mdb.transaction;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.util.List;

public class BaseDao {
    private static final SqlMapClient SQL_MAP_CLIENT = buildSqlMapClient();

    private static SqlMapClient buildSqlMapClient() {
        try (Reader reader = Resources.getResourceAsReader("SqlMapConfig.xml")) {
            return SqlMapClientBuilder.buildSqlMapClient(reader);
        } catch (IOException e) {
            throw new IllegalStateException("SqlMapConfig.xml can not be read", e);
        }
    }

    public List queryForList(String id) throws SQLException {
        return SQL_MAP_CLIENT.queryForList(id);
    }

    public List queryForList(String id, Object param) throws SQLException {
        return SQL_MAP_CLIENT.queryForList(id, param);
    }

    public Object queryForObject(String id, Object param) throws SQLException {
        return SQL_MAP_CLIENT.queryForObject(id, param);
    }
}

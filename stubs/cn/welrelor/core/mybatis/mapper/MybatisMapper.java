// Stand-in for the outside ORM framework's base mapper: only what this project calls, run by MyBatis.
package cn.welrelor.core.mybatis.mapper;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

public interface MybatisMapper<T> {

    @Update("${sql}")
    int execute(@Param("sql") String sql);
}

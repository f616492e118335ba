/*
 * Declares the MyBatis mapper for ExampleUser; the tests call its inherited execute to run raw
 * statements.
 */
package cn.welrelor.example;

import cn.welrelor.core.mybatis.mapper.MybatisMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ExampleUserMapper extends MybatisMapper<ExampleUser> {
}

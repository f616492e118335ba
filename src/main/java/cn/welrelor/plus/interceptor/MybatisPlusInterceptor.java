/*
 * Acts as a MyBatis plugin on both Executor.query overloads. It runs the query first, then passes
 * the returned object to each InnerInterceptor bean in list order. It returns that same object, so
 * inner interceptors can only change results in place. If the query throws, the exception
 * propagates and none of them run.
 */
package cn.welrelor.plus.interceptor;

import java.util.List;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands the result of every select to each InnerInterceptor bean.
 */
@Component
@Intercepts({
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class})
})
public class MybatisPlusInterceptor implements Interceptor {

    // If there are no InnerInterceptor beans, Spring leaves this empty default in place and every
    // query passes through untouched.
    @Autowired(required = false)
    private List<InnerInterceptor> innerInterceptors = List.of();

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        // The query runs before the loop, so inner interceptors get the mapped rows rather than
        // the statement.
        Object result = invocation.proceed();
        for (InnerInterceptor innerInterceptor : this.innerInterceptors) {
            innerInterceptor.afterSelect(result);
        }
        return result;
    }
}

package cn.welrelor.plus.interceptor;

public interface InnerInterceptor {

    /**
     * Receives the result of every MyBatis select, a list unless a ResultHandler took the rows.
     */
    void afterSelect(Object result);
}

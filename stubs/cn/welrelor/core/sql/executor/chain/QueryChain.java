// Stand-in for the outside ORM framework's query chain: it only holds the mapper and the entity class.
package cn.welrelor.core.sql.executor.chain;

public record QueryChain<T>(Object mapper, Class<T> entityType) {

    public static <T> QueryChain<T> of(Object mapper, Class<T> entityType) {
        return new QueryChain<>(mapper, entityType);
    }
}

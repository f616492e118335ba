// Stand-in for the outside ORM framework's update chain: it only holds the mapper and the entity class.
package cn.welrelor.core.sql.executor.chain;

public record UpdateChain(Object mapper, Class<?> entityType) {

    public static UpdateChain of(Object mapper, Class<?> entityType) {
        return new UpdateChain(mapper, entityType);
    }
}

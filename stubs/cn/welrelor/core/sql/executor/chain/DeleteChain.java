// Stand-in for the outside ORM framework's delete chain: it only holds the mapper and the entity class.
package cn.welrelor.core.sql.executor.chain;

public record DeleteChain(Object mapper, Class<?> entityType) {

    public static DeleteChain of(Object mapper, Class<?> entityType) {
        return new DeleteChain(mapper, entityType);
    }
}

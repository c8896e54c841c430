/*
 * Checks that WrappedGenericObjectPool, when lending an object that implements ObjectPoolAware,
 * passes that object a reference to the pool itself, and lends any other object unchanged. Each
 * test pool comes from pool(), whose factory hands back the one given instance on every create.
 */
package net.dorsalia.worker.common.util;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.ObjectPool;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.junit.jupiter.api.Test;

class WrappedGenericObjectPoolTest {

    /**
     * Keeps whatever pool setObjectPool receives, so the test can compare it with the pool that
     * lent the object.
     */
    static class Connection implements ObjectPoolAware<Object> {
        ObjectPool<Object> pool;

        @Override
        public void setObjectPool(ObjectPool<Object> pool) {
            this.pool = pool;
        }
    }

    static WrappedGenericObjectPool<Object> pool(Object object) {
        return new WrappedGenericObjectPool<>(new BasePooledObjectFactory<Object>() {
            @Override
            public Object create() {
                return object;
            }

            @Override
            public PooledObject<Object> wrap(Object obj) {
                return new DefaultPooledObject<>(obj);
            }
        }, new GenericObjectPoolConfig<>());
    }

    @Test
    void borrowedAwareObjectIsToldItsPool() throws Exception {
        Connection connection = new Connection();
        WrappedGenericObjectPool<Object> pool = pool(connection);
        assertSame(connection, pool.borrowObject());
        assertSame(pool, connection.pool);

        // A String is not ObjectPoolAware, so this only checks that borrowing still returns the
        // very same instance.
        String plain = "plain";
        assertSame(plain, pool(plain).borrowObject());
    }
}

/*
 * Lifecycle contract for services: DefaultComponentManager attaches a context to each one, then
 * calls onCreate, and later onDestroy.
 */
package app.component;

import android.content.Context;

public interface Component {

    /**
     * 服务启动的实现
     */
    void onCreate();

    /**
     * 添加关联的context
     */
    void attachContext(Context context);

    /**
     * 服务销毁的实现
     */
    void onDestroy();
}

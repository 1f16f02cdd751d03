/*
 * Contract for a registry of Component services that passes attachContext, start and destroy on to
 * every service it holds and looks one up by type.
 */
package app.component;

import android.content.Context;

public interface ComponentManager {
    /**
     * 为所有服务关联context
     */
    void attachContext(Context context);

    /**
     * 启动服务
     */
    void start();

    /**
     * 返回给定类型的第一个实例，否则返回null
     */
    <T extends Component> T getComponent(Class<T> cls);

    /**
     * 销毁所有服务
     */
    void destroy();
}

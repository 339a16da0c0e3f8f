/*
 * Factory that returns a fresh ProvidedInstance on every call.
 */
package unnamed;

public class InstanceProvider {
    public  InstanceProvider(){}

    /**
     * 创建一个新的实例并返回
     */
    public ProvidedInstance newInstance(){
        return new ProvidedInstance();
    }
}

package unnamed;

/** The instance an {@link InstanceProvider} creates. */
public class ProvidedInstance {
}

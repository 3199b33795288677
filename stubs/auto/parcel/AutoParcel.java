// Stand-in for the annotation auto.parcel.AutoParcel of the AutoParcel annotation processor. The
// tree already holds the classes that the processor generated (AutoParcel_*), so only the marker
// annotation is needed, without the processor that would generate them a second time.
package auto.parcel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface AutoParcel {
}

// Stand-in of firebase-database's @IgnoreExtraProperties (com.google.firebase.database, not served) for this
// build: marks a class whose stored fields without a matching property are skipped when it is read back.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}

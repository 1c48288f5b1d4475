/*
 * Annotation recorded in class files, not at runtime, with constants 2–5 and an otherwise element
 * defaulting to 2.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ResultCode {
  int typeTwo = 2;
  int typeThree = 3;
  int typeFour = 4;
  int typeFive = 5;

  int otherwise() default 2;
}

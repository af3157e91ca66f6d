package de.ixmevex.mobilekey;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Failure reasons of a transmit commands call: 1 no cardlet present, 2 no session acquired,
 * 3 connection not opened or closed, 4 connection busy.
 */
@IntDef({1, 2, 3, 4})
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface TransmitFailure {
}

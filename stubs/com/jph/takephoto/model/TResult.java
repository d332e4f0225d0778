/* Stand-in for TakePhoto's TResult (a photo picker's result); a plain type, as nothing reads it. */
package com.jph.takephoto.model;

public class TResult {
}

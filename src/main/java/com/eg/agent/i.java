/*
 * Unchecked exception type; h.a and h's version read catch it.
 */
package com.eg.agent;

public class i extends RuntimeException {

}

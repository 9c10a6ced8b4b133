package com.dravomex.dynamicpdf;

/**
 * What happens when a bookmark or link is activated.
 */
public abstract class Action {
}

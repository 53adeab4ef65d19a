package com.hp.ov.ui.client.web.view.test;

/**
 * Utilities used by View tests.
 */
public class TestViewUtils
{
}

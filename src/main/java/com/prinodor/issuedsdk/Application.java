/*
 * Empty subclass that takes all of its behaviour from DemoApplication.
 */
package com.prinodor.issuedsdk;

import com.norteria.fx.demo.application.DemoApplication;

public class Application extends DemoApplication {
}

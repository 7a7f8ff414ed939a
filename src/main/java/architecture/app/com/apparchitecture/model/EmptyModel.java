package architecture.app.com.apparchitecture.model;

/**
 *
 * Empty Model represent nothing
 */
public class EmptyModel {
}

/*
 * Empty abstract base type, which ApiRequest extends with the static request-building helpers.
 */
package app.api.request;

public abstract class ApiBase {

}

package app.json.sync;

/**
 * Common base of the JSON object builders
 */
public abstract class JsonBuilderBase
{

}

/*
 * Declares an empty package-private class whose instances carry nothing but their identity.
 */
package sap.jdbc4.sqlanywhere;

class IStatementCancelToken
{
}

/*
 * The state a fold over a coroutine context's thread elements carries from element to element;
 * OperatorLambda's default kind hands it on unchanged.
 */
package coroutines

/** Состояние свёртки потоковых элементов контекста. */
class ThreadState

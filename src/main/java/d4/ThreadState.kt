/*
 * The state a fold over a coroutine context's thread elements carries from element to element;
 * OperatorLambda's default kind hands it on unchanged.
 */
package d4

/** Состояние свёртки потоковых элементов контекста. */
class ThreadState

package com.valralia.features.dynamic.form

import com.valralia.dynamic.domain.usecase.screen.LoadFormItemsUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Deferred lookup of LoadFormItemsUseCase through Koin. Each invoke resolves again, so whether the
 * same instance comes back depends on how the definition is declared.
 */
class LoadFormItemsUseCaseProvider(
    private val thisInject: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<Any?> {
    override fun invoke(): Any? {
        val thisGet = this.thisInject
        val qualifierGet = this.qualifier
        // The qualifier and parameters are forwarded unchanged; a null qualifier selects the
        // unqualified definition.
        val parametersGet = this.parameters
        // Scoped components resolve from their own scope, others from the root scope
        return if (thisGet is KoinScopeComponent) thisGet.scope.get(LoadFormItemsUseCase::class,
                qualifierGet, parametersGet) else
                    thisGet.getKoin().scopeRegistry.rootScope.get(LoadFormItemsUseCase::class, qualifierGet, parametersGet) }
}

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
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<LoadFormItemsUseCase> {
    override fun invoke(): LoadFormItemsUseCase {
        // The qualifier and parameters are forwarded unchanged; a null qualifier selects the
        // unqualified definition.
        // Scoped components resolve from their own scope, others from the root scope
        return if (component is KoinScopeComponent) component.scope.get(LoadFormItemsUseCase::class,
                qualifier, parameters) else
                    component.getKoin().scopeRegistry.rootScope.get(LoadFormItemsUseCase::class, qualifier, parameters) }
}

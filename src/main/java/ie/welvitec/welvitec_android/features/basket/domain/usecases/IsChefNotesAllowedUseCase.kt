/*
 * Reports whether chef notes are allowed; returns false when there are no current restaurant
 * details or when allowChefNotes is false.
 */
package ie.welvitec.welvitec_android.features.basket.domain.usecases

class IsChefNotesAllowedUseCase(private val restaurantDetailsUseCase: GetCurrentRestaurantDetailsUseCase)  {
    operator fun invoke(): Boolean{
        restaurantDetailsUseCase()?.let {
            if (it.allowChefNotes)  return true
        }
        return false
    }
}

package ie.welvitec.welvitec_android.data.mappers

interface Mapper<I, O> {
    fun map(input: I): O
}

package unnamed;

/**
 * API 13+ reads the same platform dimensions as DimensionHelperBase.
 */
class DimensionHelperApi13 extends DimensionHelperBase {
}

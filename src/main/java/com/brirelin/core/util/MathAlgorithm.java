package com.brirelin.core.util;

/**
 * Speciales Modul für mathematische Modulberechnungen.
 */
public class MathAlgorithm {
  
  /**
   * Berechnet den GGT mit dem Euklidischen Algorithmus.
   *
   * @param  m  Wert m
   * @param  n  Wert n
   * @return Der GGT von m und n bzw. 0, wenn einer der
   * Werte m oder n nicht positiv ist.
   */
  public static int ggTEuklid(int m, int n) {
    // Each step replaces (m, n) with (n, m % n). For example, (12, 18) becomes (18, 12), then (12,
    // 6), then (6, 0), giving 6.
    int r;
    if (m <= 0 || n <= 0){
      return 0;
    }
    do{
      r = m % n;
      m = n;
      n = r;
    } while (n != 0);
    return m;
  }
  
  /**
   * Returns 0 for non-positive input. Otherwise m * n divided by the GGT; for example, 4 and 6
   * give 24 / 2 = 12.
   */
  public static int kgVEuklid(int m, int n) {
    if (m <= 0 || n <= 0){
      return 0;
    }
    return (m / ggTEuklid(m, n) * n);
  }
  
  public static void main(String[] args) {
    System.out.println(MathAlgorithm.ggTEuklid(1000, 1000));
  }

}
